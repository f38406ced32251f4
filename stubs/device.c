/* Stand-in for the GPU device, which this machine lacks: the CPU is its one device and runs the kernel on each block in turn. */

int device_count(void) {
	return 1;
}

void device_run(void (*kernel)(unsigned char *block, const void *key), unsigned char *data, long blocks, const void *key) {
	for (long i = 0; i < blocks; i++) {
		kernel(data + 8 * i, key);
	}
}
