/* Stand-in for the Baidu location SDK's LocationClientOption, called by the SDK's obfuscated member
 * names. Only a() (use GPS too) changes what the stand-in does: it always reports the device's own
 * coordinates, gives no addresses and has no cache, POI or notify modes, so the other settings
 * ("bd09ll" coordinate type, product name, address type, mode switches) are accepted and not needed.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;

	public void a() {
		openGps = true;
	}

	public void a(String coorType) {
	}

	public void b(String addrType) {
	}

	public void c(String prodName) {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void e() {
	}

	public void f() {
	}
}
