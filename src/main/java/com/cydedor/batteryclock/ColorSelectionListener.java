package com.cydedor.batteryclock;

//カスタム色選択用リスナのインターフェース
public abstract interface ColorSelectionListener {
}
