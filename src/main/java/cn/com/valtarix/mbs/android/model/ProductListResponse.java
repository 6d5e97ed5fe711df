/*
 * Response for a product listing: the body holds a list of finance products together with status
 * strings and the client and product types, all through plain accessors.
 */
package cn.com.valtarix.mbs.android.model;

import com.brinevik.mbank.app.android.model.FinanceProduct;

import java.util.List;

public class ProductListResponse extends ResponseBase {

	private ProductListBody body;

	public ProductListBody getBody() {
		return body;
	}

	public void setBody(ProductListBody body) {
		this.body = body;
	}

	/**
	 * Non-static inner class, so instances are made through an enclosing ProductListResponse;
	 * fields start null and setters do no validation.
	 */
	public class ProductListBody {

		/**
		 * Held by reference; the getter returns the same list the setter received, so edits by a
		 * caller change this body.
		 */
		private List<FinanceProduct> allResult_product;

		private String resultMes;

		private String resCode;

		private String transCode;

		private String CLIENT_TYPE;

		private String product_type;

		public String getCLIENT_TYPE() {
			return CLIENT_TYPE;
		}

		public void setCLIENT_TYPE(String cLIENT_TYPE) {
			CLIENT_TYPE = cLIENT_TYPE;
		}

		public String getProduct_type() {
			return product_type;
		}

		public void setProduct_type(String product_type) {
			this.product_type = product_type;
		}

		public String getResultMes() {
			return resultMes;
		}

		public void setResultMes(String resultMes) {
			this.resultMes = resultMes;
		}

		public String getResCode() {
			return resCode;
		}

		public void setResCode(String resCode) {
			this.resCode = resCode;
		}

		public String getTransCode() {
			return transCode;
		}

		public void setTransCode(String transCode) {
			this.transCode = transCode;
		}

		public List<FinanceProduct> getAllResult_product() {
			return allResult_product;
		}

		public void setAllResult_product(List<FinanceProduct> allResult_product) {
			this.allResult_product = allResult_product;
		}

	}

}
