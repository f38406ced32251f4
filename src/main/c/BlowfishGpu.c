/* JNI side of com.fenvorio.NativeBlowfishGpu: Blowfish in ECB mode, the device running one 8-byte block a thread. */
#define OPENSSL_SUPPRESS_DEPRECATED
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <openssl/blowfish.h>

/* The device: how many there are, and a run of kernel over each 8-byte block of data. */
int device_count(void);
void device_run(void (*kernel)(unsigned char *block, const void *key), unsigned char *data, long blocks, const void *key);

static void encrypt_block(unsigned char *block, const void *key) {
	BF_ecb_encrypt(block, block, key, BF_ENCRYPT);
}

static void decrypt_block(unsigned char *block, const void *key) {
	BF_ecb_encrypt(block, block, key, BF_DECRYPT);
}

static jbyteArray crypt_chunk(JNIEnv *env, jbyteArray data, jstring key,
		void (*kernel)(unsigned char *block, const void *key)) {
	BF_KEY bf;
	const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
	BF_set_key(&bf, strlen(chars), (const unsigned char *) chars);
	(*env)->ReleaseStringUTFChars(env, key, chars);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	device_run(kernel, (unsigned char *) bytes, (*env)->GetArrayLength(env, data) / 8, &bf);
	(*env)->ReleaseByteArrayElements(env, data, bytes, 0);
	return data;
}

JNIEXPORT void JNICALL Java_com_fenvorio_NativeBlowfishGpu_greeting(JNIEnv *env, jclass cls) {
	printf("Hello from libBlowfishGpu: %d device(s)\n", device_count());
	fflush(stdout);
}

JNIEXPORT jint JNICALL Java_com_fenvorio_NativeBlowfishGpu_getDevices(JNIEnv *env, jclass cls) {
	return device_count();
}

JNIEXPORT jbyteArray JNICALL Java_com_fenvorio_NativeBlowfishGpu_encrypt(JNIEnv *env, jclass cls,
		jbyteArray data, jint blockLength, jstring key) {
	return crypt_chunk(env, data, key, encrypt_block);
}

JNIEXPORT jbyteArray JNICALL Java_com_fenvorio_NativeBlowfishGpu_decrypt(JNIEnv *env, jclass cls,
		jbyteArray data, jint blockLength, jstring key) {
	return crypt_chunk(env, data, key, decrypt_block);
}
