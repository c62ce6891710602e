/*
 * Pairs a product's name, image and price with its shop's name.
 */
package com.fenvolin.lib.im.request.http.bean;

public class GetItemInfos {

	public Product item;
	public Shop shop;

	public static class Product {
		public String itemName;
		public String imgHead;
		public String price;
	}

	public static class Shop {
		public String shop_name;
	}

}
