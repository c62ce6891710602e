/*
 * Groups abstract callback base classes that let callers implement only the result methods they
 * need. Every base derives from one private adapter whose three methods do nothing. Each public
 * subclass only fixes the type of the success value, or leaves it to the caller in the generic
 * case.
 */
package com.fenvolin.lib.im.request;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.request.http.bean.GetDisturbListResp;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;

import java.util.List;

public class NetworkCallbackFactory {

    /**
     * Private adapter whose three callback methods are all empty, so a subclass overrides only
     * what it handles and the other calls are silently dropped.
     */
    private static abstract class AbsRespUndefinedCallback<T> implements IRespCallback<T> {

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(T t) {

        }

        @Override
        public void onError(int error, String msg) {

        }
    }

    /**
     * Generic base whose type argument the caller picks. An anonymous subclass with a concrete
     * argument, e.g. new AbsCommonCallback<Foo>(){}, exposes Foo through its generic superclass,
     * which is where RequestManager.resolveResponseType looks for the Thor data type.
     */
    public static abstract class AbsCommonCallback<T> extends AbsRespUndefinedCallback<T> {
    }

    /**
     * Each base from here on binds the success value to one fixed type, here Object.
     */
    public static abstract class AbsRespDefaultCallback extends AbsRespUndefinedCallback<Object> {
    }

    public static abstract class AbsRespStringCallback extends AbsRespUndefinedCallback<String> {
    }

    public static abstract class AbsRespLongCallback extends AbsRespUndefinedCallback<Long> {
    }

    public static abstract class AbsRespChatGroupCallback
            extends AbsRespUndefinedCallback<IMChatGroupInfo> {

    }

    public static abstract class AbsRespChatGroupListCallback
            extends AbsRespUndefinedCallback<List<IMChatGroupInfo>> {

    }

    /**
     * Uses Object as its result type, the same as AbsRespDefaultCallback.
     */
    public static abstract class AbsRespNearByGroupInfoCallback
            extends AbsRespUndefinedCallback<Object> {

    }

    public static abstract class AbsRespIMChatContactListCallback
            extends AbsRespUndefinedCallback<List<IMChatContact>> {

    }

    public static abstract class AbsRespIMGroupMemberContactCallback
            extends AbsRespUndefinedCallback<IMChatGroupMemberInfo> {

    }

    public static abstract class AbsRespGetDisturbListCallback
            extends AbsRespUndefinedCallback<List<GetDisturbListResp>> {

    }

    public static abstract class AbsRespShortCutCallback
            extends AbsRespUndefinedCallback<List<ShortCutGroup>> {

    }

}
