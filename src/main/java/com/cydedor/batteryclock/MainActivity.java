/*
 * Main clock screen. It binds the date, time, AM/PM, weekday and battery text views plus their
 * backlight twins, and sizes the time text for the current orientation. It then applies the saved
 * preferences and starts a daemon Timer whose ClockTask refreshes the views every 500 ms through a
 * main-thread Handler. ClockUpdater reads the package-visible views, dayNames and dateFormat on
 * each tick. A BatteryReceiver is registered in onResume and unregistered in onPause. In setting
 * mode, horizontal drags resize the time text and vertical drags move the date's top padding; on
 * release both are saved per orientation and read back by onCreate.
 */
package com.cydedor.batteryclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Timer;

public class MainActivity extends Activity {

  // 表示レイアウト
  private FrameLayout rootLayout;
  // 時計とバックライト分のテキストビュー
  // 日付っぽい部分
  TextView dateView;
  // 時間の部分
  TextView timeView;
  // 午前・午後の部分
  TextView ampmView;
  // 曜日の部分
  TextView weekView;
  // バッテリーの部分
  TextView batteryView;
  // バックライト分
  private TextView dateShadowView;
  TextView timeShadowView;
  private TextView ampmShadowView;
  private TextView weekShadowView;
  private TextView batteryShadowView;
  // 設定モード時に一番上に表示するテキストフィールド
  private TextView settingView;

  //画像
  private ImageView backgroundImage;

  /**
   * Saved portrait time text size in px (-999 when none is saved) and the date view's saved top
   * padding; the horizontal pair holds the landscape values.
   */
  private float verticalSize;
  private int verticalTop;
  private float horizontalSize;
  private int horizontalTop;

  /**
   * Auto-chosen time size, passed to setTextSize(float), which uses scaled-pixel units.
   */
  private int textSizePx;
  /**
   * Glow radius of the time text on a black background: 10 in portrait, 20 in landscape.
   */
  private int paddingBase;

  /**
   * Raw screen coordinates of the previous touch, from which onTouchEvent computes drag deltas.
   */
  private float lastTouchX;
  private float lastTouchY;

  /**
   * Indexed by the check_filter preference value; index 0 means no image, and only slots 1 and 2
   * are filled.
   */
  private int[] imageResIds;

  /**
   * Locale date format that ClockUpdater applies on every tick.
   */
  DateFormat dateFormat;
  private DateFormat timeFormat;

  // 曜日表示用の名前（Calendar.DAY_OF_WEEK - 1 で参照）
  String[] dayNames = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

  // 時計更新用タイマー（onDestroyで止める）
  private Timer timer;

  //設定画面から戻ったら設定値を反映
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Runs whenever the Preferences screen returns, whatever the result code, so changed settings
    // take effect at once.
    applyPreferences();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById calls below can find the views.
    setContentView(R.layout.main);

    //レイアウトのインスタンス取得
    rootLayout = findViewById(R.id.FLayout);
    //テキストビュー
    dateView = findViewById(R.id.TextDate);
    timeView = findViewById(R.id.TextTime);
    ampmView = findViewById(R.id.TextAmPm);
    weekView = findViewById(R.id.TextWeek);
    batteryView = findViewById(R.id.TextBattery);
    // バックライト部分
    dateShadowView = findViewById(R.id.TextDate_b);
    timeShadowView = findViewById(R.id.TextTime_b);
    ampmShadowView = findViewById(R.id.TextAmPm_b);
    weekShadowView = findViewById(R.id.TextWeek_b);
    batteryShadowView = findViewById(R.id.TextBattery_b);

    //画像のありか
    backgroundImage = findViewById(R.id.ImageView01);

    //設定モード時に表示するテキスト
    settingView = findViewById(R.id.TextSetting);

    //フォント読み込みと設定
    Typeface labelTypeface = Typeface.createFromAsset(getAssets(), "Crysta.ttf");
    Typeface timeTypeface = Typeface.createFromAsset(getAssets(), "YournameD7FinancialHalf.ttf");
    dateView.setTypeface(labelTypeface);
    timeView.setTypeface(timeTypeface);
    ampmView.setTypeface(labelTypeface);
    weekView.setTypeface(labelTypeface);
    batteryView.setTypeface(labelTypeface);

    dateShadowView.setTypeface(labelTypeface);
    timeShadowView.setTypeface(timeTypeface);
    ampmShadowView.setTypeface(labelTypeface);
    weekShadowView.setTypeface(labelTypeface);
    batteryShadowView.setTypeface(labelTypeface);

    // prepare images
    imageResIds = new int[11];
    // 0番は画像なし
    imageResIds[1] = R.drawable.back01;
    imageResIds[2] = R.drawable.back02;

    //システムに設定された表記の日付と時刻のフォーマットを取得
    dateFormat = android.text.format.DateFormat.getDateFormat(this);
    timeFormat = android.text.format.DateFormat.getTimeFormat(this);

    // 画面サイズ取得
    Display d = getWindow().getWindowManager().getDefaultDisplay();
    // Raw display pixels; the auto-size switch below matches exact widths.
    int dw = d.getWidth();
    int dh = d.getHeight();

    //画面向き取得
    Configuration cfg = this.getResources().getConfiguration();

    // 保存されていた設定値読み込み（未保存なら-999）
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    // -999 marks a size that was never saved and is tested for below.
    verticalSize = pref.getFloat("check_verticalSize",-999);
    verticalTop = pref.getInt("check_verticalTop",0);
    horizontalSize = pref.getFloat("check_horizontalSize",-999);
    horizontalTop = pref.getInt("check_horizontalTop",0);

    if(cfg.orientation == Configuration.ORIENTATION_PORTRAIT){
      if(verticalSize == -999){//保存されてなければ自動設定
        textSizePx = 90;
        // Width picks the size: 480 with height 320 gives 120, 800 gives 133, 854 gives 142, 960
        // or 1024 give 120, and anything else keeps 90.
        switch(dw){
        case 480:
          if(dh == 320)
            textSizePx = 120;
          break;
        case 800:
          textSizePx = dw/6;
          break;
        case 854:
          textSizePx = dw/6;
          break;
        case 960:
          textSizePx = 120;
          break;
        case 1024:
          textSizePx = 120;
          break;
        }
        timeView.setTextSize(textSizePx);
        timeShadowView.setTextSize(textSizePx);
        paddingBase = 10;
 
        // The date is pushed down a third of the height, e.g. 800/3 = 266 px on an 800-high
        // display.
        dateView.setPadding(0,dh/3, 0, 10);
        dateShadowView.setPadding(0,dh/3, 0, 10);
      } else {//保存されてれば
        // Saved sizes came from getTextSize, which reports pixels, so they are reapplied as
        // COMPLEX_UNIT_PX.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, verticalSize);
        timeShadowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, verticalSize);
        paddingBase = 10;
 
        dateView.setPadding(0,verticalTop, 0, 10);
        dateShadowView.setPadding(0,verticalTop, 0, 10);
      }
     } else { // ORIENTATION_LANDSCAPE
      if(horizontalSize == -999){//保存されてなければ自動設定
        textSizePx = 90;     
        switch(dw){
        case 480:
          if(dh == 320)
            textSizePx = 120;
          break;
        case 800:
          textSizePx = dw/6;
          break;
        case 854:
          textSizePx = dw/6;
          break;
        case 960:
          textSizePx = 120;
          break;
        case 1024:
          textSizePx = 120;
          break;
        }
        timeView.setTextSize(textSizePx);
        timeShadowView.setTextSize(textSizePx);
        paddingBase = 20;

        // Landscape places the date an eighth of the height down, e.g. 480/8 = 60 px.
        dateView.setPadding(0,dh/8, 0, 10);
        dateShadowView.setPadding(0,dh/8, 0, 10);
      } else {//保存されてれば
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, horizontalSize);
        timeShadowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, horizontalSize);
        paddingBase = 20;

        dateView.setPadding(0,horizontalTop, 0, 10);
        dateShadowView.setPadding(0,horizontalTop, 0, 10);
      }
    }

    
    
    // 設定情報の適用
    applyPreferences();

    //現在の時刻で時計更新
    //デーモンスレッドで動かす
    timer = new Timer(true);
    // Handler生成
    Handler handler = new Handler();
    //1/2秒間隔で更新
    timer.schedule(new ClockTask(this, handler), 500, 500);
  }

  //オプションメニュー作成
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    //MenuInflaterにxmlを使ってMenuを作ってもらう
    //inflate(xmlファイル,表示させるMenu)
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.menu,menu);
    return true;
  }
  //オプションメニューアイテム選択時のリスナ
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);
    switch (item.getItemId()) {
    // The settings screen is opened for a result, so onActivityResult reapplies the preferences on
    // return.
    case R.id.menu1:
      //設定画面遷移
      Intent intent = new Intent(this, Preferences.class);
      //サブアクティビティを起動
      startActivityForResult(intent, 10);
      break;
	        
    case R.id.menu2:
      //Pro ver案内
      final Uri uri = Uri.parse("https://market.android.com/details?id=com.cydedor.batteryclock.pro");
      // Opens the link in whichever app handles ACTION_VIEW for it.
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
      break;
    case R.id.menu3:
      // About dialog: a scrollable TextView whose web and email addresses become tappable links.
      TextView tv = new TextView(this);
      //URLとメールアドレスをリンク化
      tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
      tv.setText(getString(R.string.about_message));
       
      ScrollView sv = new ScrollView(this);
      sv.addView(tv);
       
      AlertDialog.Builder alert = 
        new AlertDialog.Builder(this)
        .setTitle(R.string.about_title)
        .setView(sv);

      // OK sets the activity result to RESULT_OK, and the dialog closes on the click.
      alert.setPositiveButton("OK", new OkClickListener(this));
      alert.create().show();

      break;
    // Any other item stops BatteryClockService and shows a short error toast.
    default:
      //サービス停止
      Intent intent2 = new Intent(this, BatteryClockService.class);
      stopService(intent2);        	

      //何かあった？
      Toast.makeText(
                     getApplicationContext(),
                     "menu error",
                     Toast.LENGTH_SHORT
                     ).show();
    }
    // Returns true for every item, marking it handled.
    return true;
  }
    
  //バッテリ状態が変わるごとに呼ばれる
  private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

  //ポーズ時にレシーバが不要になるから解除
  @Override
  protected void onPause(){
    super.onPause();
    // Pairs with the registration in onResume, which runs before any onPause.
    unregisterReceiver(batteryReceiver);
  }

  //レジュームの達でレシーバ使い始めるからここで登録　これでバッテリ状態変るごとにレシーバが呼ばれる
  @Override
  protected void onResume(){
    super.onResume();

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);     //バッテリ残量変化受信
    intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);  //充電終了受信
    // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right after
    // registering.
    registerReceiver(batteryReceiver,intentFilter);

    // onStop drops keep-screen-on, so it is set again here while check_sleep is on.
    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("check_sleep", false))
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  protected void onStop(){
    super.onStop();
    // Keep-screen-on is dropped whenever the activity is hidden; onResume sets it again.
    getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
  }

  // 破棄時に時計の更新を止める
  @Override
  protected void onDestroy(){
    super.onDestroy();
    // Stops further ticks, so no more ClockUpdaters are posted after the activity is destroyed.
    timer.cancel();
  }

  //設定値適用
  private void applyPreferences() {
    // 保存されていた設定値読み込み
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    pref.edit().commit();

    boolean check_autostart = pref.getBoolean("check_autostart", false);
    // Starts or stops BatteryClockService to match check_autostart each time settings are applied.
    if(check_autostart){
      Intent srv = new Intent(this, BatteryClockService.class);
      startService(srv);
    } else {
      Intent srv = new Intent(this, BatteryClockService.class);
      stopService(srv);
    }

    // スリープさせるかどうか
    boolean check_sleep = pref.getBoolean("check_sleep", false);
    if(check_sleep){
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    // 設定モードにするかどうか
    boolean check_settingmode = pref.getBoolean("check_settingmode", false);
    if(check_settingmode){
      settingView.setVisibility(TextView.VISIBLE);
    } else {
      settingView.setVisibility(TextView.INVISIBLE);
    }

    // 背景色の設定、画像は上描き
    String str_backcolor = pref.getString("check_backcolor", "#000000");
    // 設定名称と明色黒色判定
    int backColor = Color.parseColor(str_backcolor);
    // #171717 is the dim color of the backlight digits on black; other backgrounds swap it below.
    int settingColor = Color.parseColor("#171717");
    // 時刻以外の影のぼかし幅
    int dropSize = 10;
    // 時刻の影のぼかし幅
    int timeDropSize = 4;
    int dropX = 2;
    int dropY = 2;
    // Glow by background: on black, the time uses paddingBase (10 or 20) as its radius with no
    // offset, giving a centered glow. On white or any other color, a 2 px blur is offset by (2, 2)
    // and the backlight digits get a lighter color.
    if ( str_backcolor.equals("#000000") ) {
      timeDropSize = paddingBase;
      dropX = 0;
      dropY = 0;
    } else if ( str_backcolor.equals("#ffffff") ) {
      dropSize = 2;
      settingColor = Color.parseColor("#f5f5f5");
    } else {
      dropSize = 2;
      settingColor = Color.parseColor("#e1e6d6");
    }
    // 背景色
    rootLayout.setBackgroundColor(backColor);
    // 画像選択
    String str_imagereso = pref.getString("check_filter", "0");
    // 画像をセット
    backgroundImage.setImageBitmap(null);
    // check_filter "0" means no image; other values index imageResIds, e.g. "2" shows back02.
    if (str_imagereso.equals("0")) {
      backgroundImage.setImageBitmap(null);
    } else {
      backgroundImage.setImageResource(imageResIds[Integer.parseInt(str_imagereso)]);
    }

    // 時計の文字色設定
    int clockcolor;
    try
      {
        // The color may be stored as a #rrggbb string or, by ColorDialogPreference, as an int.
        // getString throws ClassCastException on an int, so the int read is the fallback.
        clockcolor = Color.parseColor(pref.getString("check_color","#00ff00"));
      }
    catch(Exception e)
      {
        clockcolor = pref.getInt("check_color",0xff00);
      }
    // エフェクトが背景と重なった時の対応
    int shadowColor = clockcolor;
    // Compares full ARGB values; parseColor of "#rrggbb" yields alpha FF, so white is Color.WHITE.
    // Without the swap the glow would vanish into the background.
    if (clockcolor == backColor) {
      if (clockcolor == Color.WHITE) {
        shadowColor = Color.BLACK;
      } else {
        shadowColor = Color.WHITE;
      }
    }
    dateView.setTextColor(clockcolor);
    timeView.setTextColor(clockcolor);
    ampmView.setTextColor(clockcolor);
    weekView.setTextColor(clockcolor);
    batteryView.setTextColor(clockcolor);

    // 影（エフェクト）の設定
    dateView.setShadowLayer(dropSize, dropX, dropY, shadowColor);
    timeView.setShadowLayer(timeDropSize, dropX, dropY, shadowColor);
    ampmView.setShadowLayer(dropSize, dropX, dropY, shadowColor);
    weekView.setShadowLayer(dropSize, dropX, dropY, shadowColor);
    batteryView.setShadowLayer(dropSize, dropX, dropY, shadowColor);

    // Only the time's backlight twin is recolored here; the other backlight views are not touched.
    timeShadowView.setTextColor(settingColor);

    //画像フィルター色設定
    int filterColor = Color.parseColor(pref.getString("check_filtercolor", "#00ff00"));
    // SRC_IN paints filterColor wherever the image is opaque, keeping the image's shape but not
    // its colors.
    backgroundImage.setColorFilter(filterColor,PorterDuff.Mode.SRC_IN);

    //画面向き指定
    String str_reso = pref.getString("check_screen", "0");
    // check_screen "1" locks portrait, "2" locks landscape, and any other value leaves the
    // orientation unspecified.
    if(str_reso.equals("1")){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if (str_reso.equals("2")){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
  }


  // set timeview touch size using finger
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    // 設定モードでない時は何もしない
    if(!pref.getBoolean("check_settingmode", false))
      return true;

    // Raw screen coordinates are unaffected by the views moving or resizing under the finger.
    float nowTouchX = event.getRawX();
    float nowTouchY = event.getRawY();
    
    if(event.getAction() == MotionEvent.ACTION_MOVE) {
      // Deltas are previous minus current: a 20 px drag to the right gives panX -20 and grows the
      // text by 20 px, and a downward drag raises the padding, moving the date lower.
      float panX = lastTouchX - nowTouchX;
      float panY = lastTouchY - nowTouchY;
            
      float size;
      int pad;

      // set font size
      size = timeView.getTextSize();
      size = size - panX;
      timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      timeShadowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      // set vertical padding
      pad = dateView.getPaddingTop();
      pad = pad - (int)panY;
      dateView.setPadding(0,pad, 0, 10);
      dateShadowView.setPadding(0,pad, 0, 10);

      lastTouchX = nowTouchX;
      lastTouchY = nowTouchY;
    } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
      // DOWN only records the start point, so the first MOVE measures from it.
      lastTouchX = nowTouchX;
      lastTouchY = nowTouchY;

    } else if (event.getAction() == MotionEvent.ACTION_UP){

      // On release the current size and padding are saved under the keys for the current
      // orientation, which onCreate then uses instead of auto-sizing.
      SharedPreferences.Editor editor = pref.edit();

      // 画面向き取得
      Configuration cfg = this.getResources().getConfiguration();
      if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
          editor.putFloat("check_verticalSize", timeView.getTextSize());
          editor.putInt("check_verticalTop", dateView.getPaddingTop());
        }
      else // ORIENTATION_LANDSCAPE
        {
          editor.putFloat("check_horizontalSize", timeView.getTextSize());
          editor.putInt("check_horizontalTop", dateView.getPaddingTop());
        }
      editor.commit();
    }
    return true;
  }
}
