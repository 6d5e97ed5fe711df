package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * 理财/存款产品（priv/queryProducts.do 的 allResult_product 元素）。advert2、advert3 可为以“-”分隔的两段文字。
 */
public class FinanceProduct extends BaseModel {

	private String product_id;
	private String product_name;
	private String product_url;
	private String login_available;
	private String advert1;
	private String advert2;
	private String advert3;
	private String advert4;

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_url() {
		return product_url;
	}

	public String getLogin_available() {
		return login_available;
	}

	public String getAdvert1() {
		return advert1;
	}

	public String getAdvert2() {
		return advert2;
	}

	public String getAdvert3() {
		return advert3;
	}

	public String getAdvert4() {
		return advert4;
	}
}
