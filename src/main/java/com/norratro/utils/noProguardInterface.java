package com.norratro.utils;

/**
 * 難読化の対象から外すクラスを示すマーカーインターフェース.
 */
public interface noProguardInterface {
}
