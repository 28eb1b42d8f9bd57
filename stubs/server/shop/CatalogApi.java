/* Part of the stand-in shop server (see ShopServer): the calls of one area of the app. */
package shop;

public class CatalogApi {

	static void register(ShopServer s) {
	}

	static void reset() {
	}
}
