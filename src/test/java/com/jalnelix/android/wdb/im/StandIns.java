package com.jalnelix.android.wdb.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.packet.IMHeader;
import com.fenvolin.lib.im.wire.CProtocolClientReq;
import com.fenvolin.lib.im.wire.user.CUserLoginReq;
import com.fenvolin.lib.im.wire.user.EConstPBUserTypes;
import com.qualator.lib.connect.ConnectHelper;
import com.squareup.wire.Message;
import com.qualator.lib.connect.ipc.ConnectService;
import com.qualator.lib.connect.ipc.MainProcessCommunicator;

import okio.ByteString;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.ImServer;
import standin.Store;

/**
 * The app's host for the tests: both stand-in servers with a little data (once per run), the
 * one-process binding of ConnectService, and waiting on the main looper.
 */
final class StandIns {
    static Store store;
    static ImServer im;
    static ApiServer api;

    /** Starts the servers once; call from @BeforeClass, before the app reads im.port and api.base. */
    static synchronized Store start() throws Exception {
        if (store == null) {
            store = new Store();
            ApiServer.seed(store);
            ImServer.seed(store);
            im = new ImServer(store, 0);
            im.start();
            api = new ApiServer(store, 0);
            api.start();
        }
        System.setProperty("im.port", String.valueOf(im.getPort()));
        System.setProperty("api.base", api.getBaseUrl());
        return store;
    }

    /** The host's part of the start: the :connect service is bound in this process; waits for the IM login. */
    static boolean bindAndLogin(Application app) throws InterruptedException {
        ConnectService service = Robolectric.buildService(ConnectService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class),
                service.onBind(new Intent(app, ConnectService.class)));
        MainProcessCommunicator.getInstance(ConnectHelper.getInstance(), app).bindService();
        return waitFor(() -> ConnectHelper.getInstance().isIMLogin());
    }

    /** Another device signs in as the same user: the IM server kicks out the app's older login. */
    static Socket loginElsewhere(String uid, String token) throws Exception {
        Socket socket = new Socket("127.0.0.1", im.getPort());
        send(socket, (short) 4, "user", "login", new CUserLoginReq.Builder().sid(uid).user_token(token)
                .user_type(EConstPBUserTypes.PB_USER_TYPE_BUYERS).build());
        return socket;
    }

    /** A signed-in raw client (a second user) sends one request frame. */
    static void send(Socket socket, short frame, String cmd, String sub, Message<?, ?> content) throws Exception {
        byte[] body = new CProtocolClientReq.Builder().cmd(cmd).sub_cmd(sub).seq(1)
                .protocol_content(ByteString.of(content.encode())).build().encode();
        IMHeader header = new IMHeader(frame);
        header.setConnectStatus(IMHeader.CONNECT_STATUS_OK);
        header.setEncryptStatus(IMHeader.SYM_METHOD_NONE);
        header.setOrgLength(body.length);
        header.setEncLength(body.length);
        OutputStream out = socket.getOutputStream();
        out.write(header.encode().array());
        out.write(body);
        out.flush();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The first view of the given type under v, or null. */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a screen shows now. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static boolean shows(View root, String text) throws InterruptedException {
        return waitFor(() -> texts(root).contains(text));
    }
}
