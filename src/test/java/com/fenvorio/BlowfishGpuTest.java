/*
 * Checks NativeBlowfishGpu and GpuTaskPool against the JDK's Blowfish/ECB/NoPadding cipher with
 * the same key, which serves as the reference ciphertext. One pool is started once for the whole
 * class and shared by all tests. The static chunk size and key are reset before each test because
 * several tests change them. Other tests cover configuration checks, pool errors delivered through
 * Future, and an unknown task type.
 */
package com.fenvorio;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BlowfishGpuTest {

	private static final String KEY = "secret key";

	private static GpuTaskPool pool;

	@BeforeClass
	public static void startPool() {
		pool = new GpuTaskPool();
		pool.start();
	}

	@Before
	public void configure() {
		NativeBlowfishGpu.blockLength = 1;
		NativeBlowfishGpu.key = KEY;
	}

	private static byte[] randomData(int length) {
		byte[] data = new byte[length];
		// Seeding with the length makes the data the same on every run for a given length.
		new Random(length).nextBytes(data);
		return data;
	}

	private static byte[] javaxEncrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "Blowfish"));
		return cipher.doFinal(data);
	}

	@Test
	public void greetingAndDevices() throws Exception {
		NativeBlowfishGpu.greeting();
		assertEquals(1, NativeBlowfishGpu.getDevices());
	}

	@Test
	public void roundTripOverChunksWithTrailingPartAndUnderOneChunk() throws Exception {
		// With chunk size 1, the first length spans two full chunks plus a 16-byte tail, and 24
		// bytes is less than one chunk.
		for (int length : new int[] {2 * 1024 * 1024 + 16, 24}) {
			byte[] plain = randomData(length);
			byte[] data = plain.clone();
			// Encryption works in place and returns the same array, so data now holds ciphertext
			// while plain keeps the input.
			assertSame(data, NativeBlowfishGpu.encrypt(data));
			assertArrayEquals(javaxEncrypt(plain), data);
			assertArrayEquals(plain, NativeBlowfishGpu.decrypt(data));
		}
		// The earlier form copies no more than the data holds and reaches its native call, which has no library side
		Blowfish.blockLength = 1;
		Blowfish.key = KEY;
		assertThrows(UnsatisfiedLinkError.class, () -> Blowfish.encrypt(new byte[24]));
		assertThrows(UnsatisfiedLinkError.class, () -> Blowfish.decrypt(new byte[24]));
	}

	@Test
	public void encryptAndDecryptCheckChunkSizeAndKey() {
		// A zero chunk size is rejected for both directions.
		NativeBlowfishGpu.blockLength = 0;
		assertMessage("块长度未配置", () -> NativeBlowfishGpu.encrypt(new byte[8]));
		assertMessage("块长度未配置", () -> NativeBlowfishGpu.decrypt(new byte[8]));
		// The chunk size is restored so that only the empty key can cause the next failures.
		NativeBlowfishGpu.blockLength = 1;
		NativeBlowfishGpu.key = "";
		assertMessage("加密密钥未配置", () -> NativeBlowfishGpu.encrypt(new byte[8]));
		assertMessage("加密密钥未配置", () -> NativeBlowfishGpu.decrypt(new byte[8]));
	}

	@Test
	public void poolEncryptsAndDecryptsOnItsWorker() throws Exception {
		byte[] plain = randomData(64);
		Future<byte[]> queued = pool.submitTask(new GpuTask(0, plain.clone()));
		// A second pool that is never started is created while the task waits, and the queued
		// result must still arrive within ten seconds.
		new GpuTaskPool();
		assertArrayEquals(javaxEncrypt(plain), queued.get(10, TimeUnit.SECONDS));
		byte[] encrypted = pool.submitTask(new GpuTask(0, plain.clone())).get();
		assertArrayEquals(javaxEncrypt(plain), encrypted);
		assertArrayEquals(plain, pool.submitTask(new GpuTask(1, encrypted)).get());
	}

	@Test
	public void poolErrors() throws Exception {
		// A pool that was never started rejects submissions at once.
		assertMessage("工作池未启动", () -> new GpuTaskPool().submitTask(new GpuTask(0, new byte[8])));
		NullPointerException npe = assertThrows(NullPointerException.class, () -> pool.submitTask(null));
		assertEquals("提交的任务为空", npe.getMessage());
		// A configuration error raised on the worker reaches the caller as the cause of the
		// ExecutionException from get, not from submitTask.
		NativeBlowfishGpu.blockLength = 0;
		Future<byte[]> future = pool.submitTask(new GpuTask(0, new byte[8]));
		ExecutionException e = assertThrows(ExecutionException.class, future::get);
		assertEquals("块长度未配置", e.getCause().getMessage());
	}

	@Test
	public void taskOfUnknownType() {
		// Type 2 is neither encrypt (0) nor decrypt (1), so call throws.
		assertMessage("加解密参数类型有误", () -> new GpuTask(2, new byte[8]).call());
	}

	private static void assertMessage(String message, org.junit.function.ThrowingRunnable call) {
		// Any Exception subtype is accepted, and only its message is compared.
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}
}
