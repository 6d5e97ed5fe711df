/*
 * Holds a response whose body carries two separate lists of advertisement records, each reached
 * through plain accessors on the inner body type.
 */
package cn.com.valtarix.mbs.android.model;

import com.brinevik.mbank.app.android.model.AdvertisementInfo;

import java.util.List;

public class AdvertResponse extends ResponseBase {

	private AdvertBody body;

	public AdvertBody getBody() {
		return body;
	}

	public void setBody(AdvertBody body) {
		this.body = body;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing AdvertResponse instance; both
	 * lists are stored and returned by reference and stay null until set.
	 */
	public class AdvertBody {
		private List<AdvertisementInfo> LIST;

		private List<AdvertisementInfo> GetAdvertInfo;

		public List<AdvertisementInfo> getLIST() {
			return LIST;
		}

		public void setLIST(List<AdvertisementInfo> lIST) {
			LIST = lIST;
		}

		public List<AdvertisementInfo> getGetAdvertInfo() {
			return GetAdvertInfo;
		}

		public void setGetAdvertInfo(List<AdvertisementInfo> getAdvertInfo) {
			GetAdvertInfo = getAdvertInfo;
		}

	}
}
