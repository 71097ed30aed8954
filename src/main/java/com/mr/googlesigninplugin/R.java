package com.mr.googlesigninplugin;

public final class R {

    private R() {}
}
