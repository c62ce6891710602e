// Stand-in HTTP API (not part of the app): the shop calls of the IM module's HttpRequestFactory
// (group-buy goods, a buyer's orders), answered from the shared Store.
package standin;

import standin.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.ApiServer.obj;

class ShopApis {

    static void register(ApiServer s) {
        s.api("im/groupGoods.getList/1.0", c -> obj("timeStamp", System.currentTimeMillis(),
                "groupList", c.store.recordsOf("groupGoods", c.uid())));
        s.api("im/order.getBuyerOrderList/1.0", c -> {
            String buyerId = c.str("buyerId");
            Store.User seller = null;
            for (Store.User u : c.store.users.values()) {
                seller = c.str("shopId").equals(u.shopId) ? u : seller;
            }
            if (seller == null) {
                throw new ApiError(404, "no shop " + c.str("shopId"));
            }
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> o : c.store.recordsOf("order", seller.uid)) {
                if (buyerId.equals(String.valueOf(o.get("buyerId")))) {
                    orders.add(o);
                }
            }
            return obj("orders", orders);
        });
    }
}
