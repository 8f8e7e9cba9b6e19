package com.cydedor.batteryclock;

//カスタム色選択用リスナのインターフェース
public interface ColorSelectionListener {
}
