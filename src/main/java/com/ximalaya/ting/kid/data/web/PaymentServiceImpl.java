/*
 * Builds payment requests for album orders, package orders, XiPoint top-ups and generic products,
 * and sends them through the shared HttpClient to URLs from the inherited urlResolver.
 * AccountManager supplies the buyer details: VIP status selects payScope 2 or 1, and the current
 * account id fills uid or buyerId. The asynchronous methods return a TingService.Call and deliver
 * converted results through OkHttpCallback subclasses. The ProductId overload blocks and converts
 * its response with ResponseConverter. In three of the order paths, an order paid with HICOIN also
 * notifies XiPoint listeners.
 */
package com.ximalaya.ting.kid.data.web;

import com.ximalaya.ting.kid.data.web.internal.ServiceImpl;
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
import com.ximalaya.ting.kid.data.web.internal.http.OkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.wrapper.PaidAlbumsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.payment.OrderInfoWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.payment.TradeOrderItemDtos;
import com.ximalaya.ting.kid.data.web.internal.wrapper.payment.TradePaymentDto;
import com.ximalaya.ting.kid.data.web.internal.wrapper.payment.XiPointSkusWrapper;
import com.ximalaya.ting.kid.domain.model.biz.ProductId;
import com.ximalaya.ting.kid.domain.model.paid.PaidAlbums;
import com.ximalaya.ting.kid.domain.model.payment.OrderInfo;
import com.ximalaya.ting.kid.domain.model.payment.PayMode;
import com.ximalaya.ting.kid.domain.model.payment.XiPointSku;
import com.ximalaya.ting.kid.domain.service.PaymentService;
import com.ximalaya.ting.kid.domain.service.TingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentServiceImpl extends ServiceImpl implements PaymentService {

    private HttpClient client;
    private AccountManager accountManager;

    public PaymentServiceImpl(AccountManager accountManager, HttpClient client) {
        super(client.getWebServiceEnv());
        this.client = client;
        this.accountManager = accountManager;
    }

    @Override
    public TingService.Call placeOrder(long albumId, PayMode payMode, TingService.Callback<OrderInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("payScope", accountManager.isCurrentAccountVip() ? 2 : 1);
        // ALIPAY maps to 1, HICOIN to 8, and every other mode, such as WECHAT, to 2.
        int type = payMode == PayMode.ALIPAY ? 1 : payMode == PayMode.HICOIN ? 8 : 2;
        params.put("channelTypeId", type);
        // Only channel 2 gets a context, which holds a fixed ip and merchant id and is sent as a
        // GSON-encoded JSON string rather than a nested object.
        if (type == 2) {
            Map<String, Object> context = new HashMap<>();
            context.put("ip", "127.0.0.1");
            context.put("merchantId", 2376752);
            params.put("context", OkHttpCallback.GSON.toJson(context));
        }
        return client.post(urlResolver.placeOrder(), params,
                new OkHttpCallback<OrderInfo, OrderInfoWrapper>(callback) {
                    @Override
                    protected void handleWrapper(OrderInfoWrapper wrapper, TingService.Callback<OrderInfo> callback) {
                        OrderInfo orderInfo = wrapper.convert();
                        if (orderInfo.payMode == PayMode.HICOIN) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException ignore) {
                            }
                            accountManager.notifyXiPointChanged();
                        }
                        callback.onSuccess(orderInfo);
                    }
                });
    }

    @Override
    public TingService.Call queryPaidOrder(int pageId, int pageSize, TingService.Callback<PaidAlbums> callback) {
        HashMap<String, Object> params = new HashMap<>();
        int[] payStatus = new int[1];
        payStatus[0] = 2;
        params.put("businessType", 201);
        params.put("status", payStatus);
        params.put("pageNo", pageId);
        params.put("pageSize", pageSize);
        if (accountManager.getCurrentAccount() != null)
            params.put("uid", accountManager.getCurrentAccount().getId());
        return client.post(urlResolver.queryOrder(), params,
                new OkHttpCallback<PaidAlbums, PaidAlbumsWrapper>(callback) {
                    @Override
                    protected void handleWrapper(PaidAlbumsWrapper wrapper, TingService.Callback<PaidAlbums> callback) {
                        callback.onSuccess(wrapper.convert());
                    }
                });
    }

    @Override
    public TingService.Call getXiPointSkus(TingService.Callback<List<XiPointSku>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        if (accountManager.getCurrentAccount() != null) {
            params.put("uid", accountManager.getCurrentAccount().getId());
        }
        return client.get(urlResolver.getXiPointSkus(), params,
                new OkHttpCallback<List<XiPointSku>, XiPointSkusWrapper>(callback) {
                    @Override
                    protected void handleWrapper(XiPointSkusWrapper wrapper, TingService.Callback<List<XiPointSku>> callback) {
                        callback.onSuccess(wrapper.convert());
                    }
                });
    }

    @Override
    public TingService.Call placeOrder(XiPointSku sku, int quantity, PayMode payMode, TingService.Callback<OrderInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("buyerId", accountManager.getCurrentAccount().getId());
        params.put("domain", 1);
        params.put("businessTypeId", 100);
        List<TradeOrderItemDtos> idDtos = new ArrayList<>();
        idDtos.add(new TradeOrderItemDtos(sku.itemId, quantity));
        params.put("tradeOrderItemDtos", idDtos);

        params.put("tradePaymentDto", new TradePaymentDto(accountManager.getCurrentAccount().getId(),
                payMode == PayMode.ALIPAY ? 1 : 2));
        return client.post(urlResolver.placeOrderXiPoint(), params,
                new OkHttpCallback<OrderInfo, OrderInfoWrapper>(callback) {
                    @Override
                    protected void handleWrapper(OrderInfoWrapper wrapper, TingService.Callback<OrderInfo> callback) {
                        callback.onSuccess(wrapper.convert());
                    }
                });
    }

    @Override
    public TingService.Call placePepOrder(long productId, PayMode payMode, TingService.Callback<OrderInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", productId);
        params.put("deviceType", "100");
        params.put("payScope", accountManager.isCurrentAccountVip() ? 2 : 1);
        int type = payMode == PayMode.ALIPAY ? 1 : payMode == PayMode.HICOIN ? 8 : 2;
        params.put("channelTypeId", type);
        if (type == 2) {
            Map<String, Object> context = new HashMap<>();
            context.put("ip", "127.0.0.1");
            context.put("merchantId", 2376752);
            params.put("context", OkHttpCallback.GSON.toJson(context));

        }
        return client.post(urlResolver.placePep(), params,
                new OkHttpCallback<OrderInfo, OrderInfoWrapper>(callback) {
                    @Override
                    protected void handleWrapper(OrderInfoWrapper wrapper, TingService.Callback<OrderInfo> callback) {
                        OrderInfo orderInfo = wrapper.convert();
                        if (orderInfo.payMode == PayMode.HICOIN) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException ignore) {
                            }
                            accountManager.notifyXiPointChanged();
                        }
                        callback.onSuccess(orderInfo);
                    }
                });
    }

    @Override
    public OrderInfo placeOrder(ProductId productId, PayMode payMode) throws Throwable {
        HashMap<String, Object> params = new HashMap<>();
        params.put("buyerId", accountManager.getCurrentAccount().getId());
        params.put("domain", 1);
        params.put("businessTypeId", productId.getType());
        List<TradeOrderItemDtos> idDtos = new ArrayList<>();
        idDtos.add(new TradeOrderItemDtos(productId.getId(), 1));
        params.put("tradeOrderItemDtos", idDtos);
        params.put("tradePaymentDto", new TradePaymentDto(accountManager.getCurrentAccount().getId(),
                getChannelTypeId(payMode)));
        if (payMode == PayMode.WECHAT) {
            Map<String, Object> context = new HashMap<>();
            context.put("ip", "127.0.0.1");
            context.put("merchantId", 2376752);
            params.put("context", OkHttpCallback.GSON.toJson(context));
        }

        OrderInfo info = new ResponseConverter<OrderInfo, OrderInfoWrapper>(
                client.postSync(urlResolver.placeOrderXiPoint(), params)) {
            @Override
            protected OrderInfo handleWrapper(OrderInfoWrapper dataWrapper) throws Throwable {
                return dataWrapper.convert();
            }
        }.convert();
        // Unlike the asynchronous order paths, it notifies XiPoint listeners immediately, with no
        // delay.
        if (info.payMode == PayMode.HICOIN) {
            accountManager.notifyXiPointChanged();
        }
        return info;
    }

    /**
     * For example, HICOIN gives 8, ALIPAY gives 1, and WECHAT gives 2.
     */
    private int getChannelTypeId(PayMode payMode) {
        return payMode == PayMode.ALIPAY ? 1 : payMode == PayMode.HICOIN ? 8 : 2;
    }
}
