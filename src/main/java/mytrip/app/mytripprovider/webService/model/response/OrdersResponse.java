/*
 * Gson response model for one page of orders, pairing the "Orders" array with paging details.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mytrip.app.mytripprovider.Medol.Order;
import mytrip.app.mytripprovider.Medol.Paging;

public class OrdersResponse extends RootResponse {
    /**
     * Starts as null and stays so if "Orders" is missing, so getOrders can return null.
     */
    @SerializedName("Orders")
    @Expose
    public List<Order> Orders = null;
    public Paging paging;

    public List<Order> getOrders() {
        return Orders;
    }

    public Paging getPaging() {
        return paging;
    }


}
