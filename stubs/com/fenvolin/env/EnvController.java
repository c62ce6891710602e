// Stand-in for the maker's environment switch (com.fenvolin.env): the server environment, from system property im.env.
package com.fenvolin.env;

public class EnvController {
    public enum Env { OnLine, Pre, Daily }

    private static final EnvController INSTANCE = new EnvController();

    public static EnvController getInstance() {
        return INSTANCE;
    }

    public Env getCurrentEnv() {
        return Env.valueOf(System.getProperty("im.env", Env.OnLine.name()));
    }
}
