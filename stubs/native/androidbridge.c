/* Stand-in for the IKEv2 engine's native library (libandroidbridge, the strongSwan charon bridge):
 * an empty shared library, so that Ikev2Plugin's System.loadLibrary("androidbridge") finds one.
 * The stand-in engine runs no tunnel and calls no native code. */
