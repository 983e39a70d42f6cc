/* Stand-in for libmsaoaidsec.so, the native library of the MSA OAID SDK (com.bun.miitmdid),
 * which MyApp loads with System.loadLibrary("msaoaidsec"). The SDK is not served by any registry;
 * this empty library only lets that call succeed. The OAID itself comes from the Java stand-in. */
void msaoaidsec_stand_in(void) {}
