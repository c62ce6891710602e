/*
 * Entry points for sending IM requests over three transports: the TCP message channel, plain HTTP,
 * and the Thor API client. The asynchronous TCP and HTTP sends first check the request's
 * customer-offline flag and report error 1000001 instead of sending. The synchronous TCP path
 * registers a packet collector keyed by packet number before writing, then blocks for up to ten
 * seconds for the matching reply. Thor requests take scope, name and version from the proxy's
 * extra bundle and resolve the result type from the callback's generic signature.
 */
package com.fenvolin.lib.im.request;

import android.os.Bundle;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.http.HttpRequestHelper;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.tcp.MsgSendHelper;
import com.jalnelix.android.lib.adaptee.Login;
import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.qualator.lib.connect.ConnectHelper;

import com.fenvolin.lib.im.connect.PacketCollector;
import com.fenvolin.lib.im.connect.PacketRouter;
import com.fenvolin.lib.im.filter.PacketNumFilter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网络请求管理类
 */
public class RequestManager {

    /**
     * Send with no handler, so when the offline flag is set the packet is dropped with no notice.
     */
    public static void sendTcp(final Packet packet) {
        sendTcpAsync(packet, null);
    }

    public static void sendTcpAsync(final Packet packet, final ITcpRespHandler handler) {
        // When the flag is set the packet never reaches MsgSendHelper; a null handler gets no
        // error call.
        if(packet.mCustomOfflineSend) {
            if(handler != null) {
                handler.onError(1000001, "客服状态离线");
            }
            return;
        }

        // Delivery and the routing of the reply to the handler are left to MsgSendHelper.
        MsgSendHelper.getInstance().sendPacket(packet, handler);
    }

    public static Packet sendTcpSync(Packet packet) {
        // The collector is created before the bytes go out, so a fast reply with this packet
        // number is not missed.
        PacketCollector collector =
                PacketRouter.getInstance().createPacketCollector(new PacketNumFilter(packet.mPacketNum));
        // Writes through imLogin rather than MsgSendHelper, so this path does not check
        // mCustomOfflineSend.
        ConnectHelper.getInstance().imLogin(packet.getBytes());
        // Blocks the calling thread for up to 10000 ms waiting for a packet with the same number;
        // whatever nextResult returns is passed back unchanged.
        Packet reply = collector.nextResult(10000L);
        // Cancelled after the wait, whether or not a reply arrived.
        collector.cancel();
        return reply;
    }

    /**
     * Same behaviour as sendTcpAsync.
     */
    public static void sendPacket(final Packet packet, final ITcpRespHandler handler) {
        sendTcpAsync(packet, handler);
    }

    public static void sendHttpAsync(final HttpRequestProxy requestProxy,
                                     final IHttpRespHandler respHandler) {
        // Unlike the TCP path, respHandler is not null-checked, so the offline branch needs a
        // non-null handler.
        if(requestProxy.getCustomOfflineSend()) {
            respHandler.onError(1000001, "客服状态离线");
            return;
        }

        HttpRequestHelper.getInstance().asyncSendRequest(requestProxy, respHandler);
    }

    /**
     * Builds and runs an asynchronous Thor API call. Scope, name and version must all be present
     * in the extra bundle. A missing bundle or any missing key throws RuntimeException before
     * anything is sent. callbackOnUI defaults to false. On either outcome the callback gets its
     * result first and then onProgress(100). A null callback simply discards the outcome.
     */
    public static <T> void sendThorRequest(final HttpRequestProxy requestProxy,
                                           final IRespCallback<T> respCallback) {
        Bundle bundle = requestProxy.getExtraInfo();
        final String scope = (bundle != null ? bundle.getString("scope") : null);
        final String name = (bundle != null ? bundle.getString("name") : null);
        final String version = (bundle != null ? bundle.getString("version") : null);
        final boolean callbackOnUI = (bundle != null && bundle.getBoolean("callbackOnUI", false)) ? true : false;
        final Map<String, String> headers = requestProxy.getHeadersp();
        Map<String, Object> requestObj = requestProxy.getParamsMap();
        // Resolved before validation; it is null when the callback is null or its class carries no
        // usable type argument.
        final Type dataType = resolveResponseType(respCallback);

        if (scope == null || name == null || version == null) {
            throw new RuntimeException("please use asyncSendHttpRequest to call no thor request");
        }

        ThorBuilder builder = ThorBuilder.newThorBuilder()
                .setScope(scope)
                .setName(name)
                .setVersion(version)
                .setType(dataType)
                .setCallbackOnUI(callbackOnUI)
                .setRequest(requestObj)
                .setHeaders(headers);

        ThorManager.getInstance().executeAPIAsync(builder, new ThorCallback<T>() {
            @Override
            public void onSuccess(ThorStatus status, T data) {
                if(respCallback != null) {
                    respCallback.onSuccess(data);
                    respCallback.onProgress(100);
                }
            }

            @Override
            public void onFailure(ThorException exp) {
                if(respCallback != null) {
                    respCallback.onError(exp.getCode(), exp.getMessage());
                    respCallback.onProgress(100);
                }
            }
        });
    }

    /**
     * Reports login state through the Thor adaptee's Login. A missing Login or any Throwable,
     * including one from getInstance or getAppContext, yields false instead of propagating.
     */
    public static boolean isLoggedIn() {
        try {
            Login loginInf =
                    ThorManager.getInstance().getAdapteeManager().getLogin();
            if(loginInf != null) {
                return loginInf.isLogin(IMHelper.getInstance().getAppContext());
            } else {
                return false;
            }
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Returns the first type argument found on the callback's class. Example: new
     * AbsCommonCallback<List<String>>(){} has the generic superclass
     * AbsCommonCallback<List<String>>, so List<String> is returned. A class implementing
     * IRespCallback<Long> directly has an unparameterized superclass, so its first interface gives
     * Long. Anything else returns null.
     */
    private static <T> Type resolveResponseType(IRespCallback<T> respCallback) {
        if(respCallback == null) {
            return null;
        }

        Type type = respCallback.getClass().getGenericSuperclass();
        if(type instanceof ParameterizedType) {
            Type[] typeArgArr = ((ParameterizedType)type).getActualTypeArguments();
            if(typeArgArr != null && typeArgArr.length > 0) {
                return typeArgArr[0];
            }
        } else {
            // getGenericInterfaces lists only the interfaces this class itself declares, not
            // inherited ones, and only index 0 is examined.
            Type[] interfaceArr = respCallback.getClass().getGenericInterfaces();
            if(interfaceArr != null && interfaceArr.length > 0
                    && interfaceArr[0] instanceof ParameterizedType) {
                Type[] typeArgArr = ((ParameterizedType)interfaceArr[0]).getActualTypeArguments();
                if(typeArgArr != null && typeArgArr.length > 0) {
                    return typeArgArr[0];
                }
            }
        }

        return null;
    }

}
