/*
 * Copies a chunk size and key from the arguments into the static fields of NativeBlowfishGpu, pads
 * the UTF-8 text and starts a GpuTaskPool. It then encrypts through the pool (task type 0) and
 * decrypts the result (type 1), printing the hex ciphertext and the recovered text.
 */
import com.fenvorio.GpuTask;
import com.fenvorio.GpuTaskPool;
import com.fenvorio.NativeBlowfishGpu;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.concurrent.ExecutionException;

/* Usage: Example <chunk size in MB> <key> <text>. Encrypts the text through a GpuTaskPool and decrypts it back. */
public class Example {
	public static void main(String[] args) throws Exception {
		NativeBlowfishGpu.blockLength = Integer.parseInt(args[0]);
		NativeBlowfishGpu.key = args[1];
		byte[] text = args[2].getBytes(StandardCharsets.UTF_8);
		// Rounds up to whole 8-byte Blowfish blocks, so 5 bytes become (5+7)/8*8 = 8, with three
		// zero bytes added.
		byte[] data = Arrays.copyOf(text, (text.length + 7) / 8 * 8);
		GpuTaskPool pool = new GpuTaskPool();
		pool.start();
		try {
			byte[] encrypted = pool.submitTask(new GpuTask(0, data)).get();
			System.out.println(HexFormat.of().formatHex(encrypted));
			byte[] decrypted = pool.submitTask(new GpuTask(1, encrypted)).get();
			// Decoding only the original length drops the zero padding.
			System.out.println(new String(decrypted, 0, text.length, StandardCharsets.UTF_8));
		} catch (ExecutionException e) {
			System.out.println(e.getCause().getMessage());
		}
		System.exit(0);
	}
}
