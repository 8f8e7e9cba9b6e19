/*
 * Custom view that draws a sweep-gradient ring with a filled circle of the current color at its
 * center, and picks a color from the angle of a touch around that center. The center is half the
 * root view's width across and 100 px down, and both onDraw and onTouchEvent use that point. While
 * the finger moves, the angle is mapped to 0..1 and interpolated across gradientColors. On release
 * the color is written into the preference's selectedColor, which the dialog then persists.
 */
package com.cydedor.batteryclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

// カスタム色選択用ビュー
final class ColorWheel extends View {

  // 選択色を渡す設定項目
  private ColorDialogPreference preference;

  // リング描画用Paint
  private Paint ringPaint = null;

  // 丸画像用Paint
  private Paint colorPaint = null;

  // 選択色がわかるようにタッチ時に丸囲み表示するためのフラグ
  private boolean highlighted = false;

  // グラデーションの色配列
  private final int gradientColors[] =
    new int[]{
    0xffff0000, 0xffff00ff, 0xff0000ff, 0xffffffff, 0xff000000,
    0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000
  };

  // コンストラクタ
  ColorWheel(ColorDialogPreference preference,
	     Context context,
	     int color)
  {
    super(context);

    // 設定項目をセット
    this.preference = preference;

    // リング描画用Paintを生成
    this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //  色配列を元にグラデーションを生成
    this.ringPaint.setShader(
			     new SweepGradient(0, 0, gradientColors, null));

    this.ringPaint.setStyle(Paint.Style.STROKE);
    this.ringPaint.setStrokeWidth(32.0F);

    // 丸画像用Paintを生成
    this.colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //選択されいている色
    this.colorPaint.setColor(color);

    // 輪郭枠表示の際の線の太さ
    this.colorPaint.setStrokeWidth(5.0F);
  }

  // 2値の線形補間
  private static int lerp(int start_int, int end_int, float ratio){
    // Rounds the scaled difference, e.g. lerp(0, 255, 0.5) = 0 + round(127.5) = 128.
    return start_int + Math.round(ratio * (end_int - start_int));
  }

  // 描画処理
  protected final void onDraw(Canvas canvas){

    // 色選択用の円の半径
    float radius = 100.0F;

    //円の外接矩形
    RectF rectF = new RectF(
			    - radius + 0.5F * ringPaint.getStrokeWidth(),
			    - radius + 0.5F * ringPaint.getStrokeWidth(),
			    + radius - 0.5F * ringPaint.getStrokeWidth(),
			    + radius - 0.5F * ringPaint.getStrokeWidth());

    // 描画起点となる中心座標
    // onTouchEvent measures angles from the same center.
    int centerX = getRootView().getWidth() / 2;
    // A vertical center of 100 matches half the measured height of 200 and the y offset taken in
    // onTouchEvent.
    int centerY = 100;

    // 中心に移動
    canvas.translate(centerX, centerY);

    // 色選択用の円を描画
    // 虹色の輪っかの部分
    canvas.drawOval(rectF, ringPaint);

    // 丸模様部分
    canvas.drawCircle(0, 0, 32, colorPaint);

    // 輪郭枠を表示
    if (highlighted){
      // 現在の色を取得
      int color = colorPaint.getColor();

      // 輪郭枠を半透明で表示
      colorPaint.setStyle(Paint.Style.STROKE);
      colorPaint.setAlpha(0x80);
      canvas.drawCircle(0,
			0,
			32 + colorPaint.getStrokeWidth(),
			colorPaint);

      // 以降の描画のために復元
      colorPaint.setStyle(Paint.Style.FILL);
      colorPaint.setColor(color);
    }
  }

  // 表示サイズ決め
  protected final void onMeasure(
				 int widthMeasureSpec, int heightMeasureSpec){
    int w = getRootView().getWidth();
    // Height is fixed at 200 so the ring of radius 100 fits; the width falls back to 250 while the
    // root view has no width yet.
    int h = 200;

    if (w == 0) {
      w=250;
    }

    // 計算した幅・高さを設定
    setMeasuredDimension(w, h);
  }

  // タッチイベント処理
  public final boolean onTouchEvent(MotionEvent event)
  {
    int color;

    float x = event.getX() - getRootView().getWidth() / 2;
    float y = event.getY() - 100;

    switch (event.getAction()){

    case MotionEvent.ACTION_DOWN:

    // DOWN falls through to MOVE, so a single tap also selects a color.
    case MotionEvent.ACTION_MOVE:
      // 角度算出
      // 選択領域の角度に合わせて色を算出、決定
      float angle = (float)Math.atan2(y, x);
      // 0..1に正規化
      float unit = (float)(angle / (2 * Math.PI));
      // atan2 returns -π..π; an angle of -π/2 gives unit -0.25, which is shifted to 0.75.
      if (unit < 0) {
	unit += 1;
      }

      // 角度に対応する色を補間して求める
      color =
	interpColor(gradientColors, unit);
	      
      // 選択された色に切り替え
      this.colorPaint.setColor(color);

      // 再描画
      invalidate();
      break;

    case MotionEvent.ACTION_UP:
      // タッチ解除時に選択されている色を設定
      this.preference.selectedColor = this.colorPaint.getColor();

      break;

    default:
      break;
    }

    // Returning true consumes each event, so MOVE and UP keep arriving after DOWN.
    return true;
  }

  //角度位置から色を補間
  private int interpColor(int colors[], float unit) {

    int color;

    // 範囲外の場合
    if (unit <= 0) {
      // 最初の色
      color = colors[0];
    } else if (unit >= 1) {
      // 最後の色
      color = colors[colors.length - 1];
    } else {
      // 開始位置と終了位置を算出
      float p = unit * (colors.length - 1);

      // With 9 colors, unit 0.3 gives p = 2.4, so i = 2 and colors[2] and colors[3] are blended at
      // 0.4; since unit < 1 here, i + 1 stays in range.
      int i = (int)p;

      p -= i;

      int start = colors[i];
      int end = colors[i + 1];

      // 補間処理
      int a = lerp(Color.alpha(start), Color.alpha(end), p);
      int r = lerp(Color.red(start), Color.red(end), p);
      int g = lerp(Color.green(start), Color.green(end), p);
      int b = lerp(Color.blue(start), Color.blue(end), p);

      // 生成された色へ変換
      color = Color.argb(a, r, g, b);
    }

    return color;
  }
}
