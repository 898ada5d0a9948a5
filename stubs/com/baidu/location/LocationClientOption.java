/* Stand-in for the Baidu location SDK's LocationClientOption. Only setOpenGps (use GPS too) changes what
 * the stand-in does: it always reports the device's own coordinates, gives no addresses and has no
 * cache, POI or notify modes, so the other settings (coordinate type, service name, address type and
 * the mode switches b() to f(), which take no value) are accepted and not needed.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setServiceName(String serviceName) {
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
