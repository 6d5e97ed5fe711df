package cn.com.valtarix.mbs.android.model;

/** Reply of init/uploadDeviceInfo.do: the id the service keeps this device under. */
public class DeviceInfoResponse extends ResponseBase {
	private DeviceInfoBody body;

	public DeviceInfoBody getBody() {
		return body;
	}

	public static class DeviceInfoBody {
		private String deviceUid;

		public String getDeviceUid() {
			return deviceUid;
		}
	}
}
