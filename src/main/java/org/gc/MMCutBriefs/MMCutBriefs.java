/*
 * Runs the native game library inside a Cocos2d-x activity and lets that code reach the Android UI
 * and the payment SDK. onCreate stores the activity in static fields, starts the payment
 * singleton, reads the channel id from a bundled XML resource and builds the Handler. The static
 * methods SkyPay, exitMessage, ShowStopTime and HideStopTime only post a Message whose what code
 * picks a branch in that Handler, so they need onCreate to have run first. Payment results go back
 * to native code through getPayResultJNI, which paysdk calls.
 */
package org.gc.MMCutBriefs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MMCutBriefs extends Cocos2dxActivity {
	/**
	 * Each code matches one case in handleMessage, and one static entry method posts it.
	 */
	private static final int HANDLER_PAY_EVENT = 3;
	private static final int HANDLER_SHOWPAY = 4;
	private static final int HANDLER_HIDEPAY = 5;
	private static final int HANDLER_EXIT = 6;

	private static final String CHANNEL_FILE = "mmiap.xml";
	private static final String APPID = "YOUR_APP_ID";

	/**
	 * Handler() binds to the looper of the thread that creates it, and onCreate runs on the main
	 * thread, so every posted message is handled on the UI thread whatever thread sent it.
	 */
	private static Handler mHandler = null;
	public static MMCutBriefs my = null;
	public static Context instance = null;

	private static ProgressDialog gameProgressDialog = null;

	private String channelID = null;

	static {
		// This runs when the class is initialised, before getPayResultJNI can be bound to its
		// native code.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// paysdk and the handler reach the activity only through these static fields.
		my = this;
		instance = this;

		// This must come after the assignments above, because initPaySdk casts
		// MMCutBriefs.instance to Activity.
		paysdk.shared().initPaySdk();
		// 加载渠道ID
		LoadChannelID(this);
		// 设置handler
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case HANDLER_PAY_EVENT: {
					// SkyPay fills the array in this order: method, pay code, order id.
					String[] data = (String[]) msg.obj;
					String paymethod = data[0];
					String payid = data[1];
					String orderid = data[2];
					paysdk.shared().Pay(paymethod, payid, orderid);
				}
					break;
				case HANDLER_SHOWPAY: {
					// The dialog is indeterminate and not cancelable, so only a HANDLER_HIDEPAY
					// message closes it, and the field keeps the latest one shown.
					gameProgressDialog = ProgressDialog.show(instance,
							instance.getResources().getString(R.string.pay_title),
							instance.getResources().getString(R.string.pay_content),
							true, false);
				}
					break;
				case HANDLER_HIDEPAY: {
					gameProgressDialog.dismiss();
				}
					break;
				case HANDLER_EXIT: {
					new AlertDialog.Builder(my)
							.setTitle("温馨提示")
							.setMessage("帮助：\n1、忍者切的猥琐版，水果换成内衣裤，尽管切,超爽模式切到最后看到的美女。。。你懂的！\n2、生命介绍\n游戏有生命的概念，玩家共有3条生命，切中炸弹就会减少生命，错过10条内内也会减少生命，生命用完就过关失败；时间结束后没完成关卡分数也失败，反之则过关。\n3、解锁规则\n开始游戏共有84个小关，越到后面难度越多，内裤和内衣的造型也越多，还能看到你想看到的图片。 ")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				}
					break;

				}
			}

		};

	}

	/**
	 * 支付么
	 * 
	 * @param paytype
	 *            0/短信 其他/第三方
	 * @param payid
	 *            计费代码
	 * @param orderId
	 *            订单id
	 */
	public static void SkyPay(int paytype, String payid, String orderId) {
		Message msg = new Message();
		msg.what = HANDLER_PAY_EVENT;

		String[] obj = new String[3];
		// For example, SkyPay(0, "A", "B") posts {"sms", "A", "B"}, and any nonzero paytype gives
		// "3rd" instead.
		obj[0] = (paytype == 0) ? "sms" : "3rd";
		obj[1] = payid;
		obj[2] = orderId;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * 显示退出消息
	 */
	public static void exitMessage() {
		Message msg = new Message();
		msg.what = HANDLER_EXIT;
		mHandler.sendMessage(msg);
	}

	/**
	 * 调用弹出框,要求用户等待支付
	 */
	public static void ShowStopTime() {
		Message msg = new Message();
		msg.what = HANDLER_SHOWPAY;
		mHandler.sendMessage(msg);
	}

	/**
	 * 隐藏等待框
	 */
	public static void HideStopTime() {
		Message msg = new Message();
		msg.what = HANDLER_HIDEPAY;
		mHandler.sendMessage(msg);
	}

	/******************************** 以下支付专用 ********************************/
	public native void getPayResultJNI(int payResult);

	/**
	 * readLine strips line breaks, so the lines are joined with no separator, which the XML parser
	 * accepts. Returns null when the resource is missing or a read fails.
	 */
	private String getResFileContent(String fileName, Context context) {
		String content = null;
		ClassLoader classLoader = context.getClass().getClassLoader();
		InputStream inputStream = classLoader.getResourceAsStream(fileName);
		if (inputStream != null) {
			StringBuilder contentBuilder = new StringBuilder();
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(inputStream));
			try {
				while (bufferReader.ready()) {
					String line = bufferReader.readLine();
					contentBuilder.append(line);
				}
				bufferReader.close();
				content = contentBuilder.toString();
			} catch (IOException e) {
				// 读取失败时返回 null
			}
		}
		return content;
	}

	/**
	 * The value is also cached in channelID, and onCreate uses only that side effect. If several
	 * channel tags appear, the last one wins. Any parse failure clears the cache and returns null.
	 */
	private String LoadChannelID(Context context) {
		String ret = null;
		if (channelID != null)
			ret = channelID;
		else {
			// 1. 读取 channel
			String channelStr = getResFileContent(CHANNEL_FILE, context);
			try {
				// 2. 用Pull解析器解析
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser xpp = factory.newPullParser();
				// If the file could not be read, channelStr is null. The NullPointerException is
				// caught below and the method returns null.
				byte[] data = channelStr.getBytes();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				// 3. 设置输入流
				xpp.setInput(bais, "utf-8");// 解析输入流,指定里面的编码
				// 4. 获取解析事件
				int eventType = xpp.getEventType(); // 获取事件类型
				while (eventType != XmlPullParser.END_DOCUMENT) {// 当事件类型不是结束事件
					switch (eventType) {
					case XmlPullParser.START_TAG:// 开始标签事件
						String tag = xpp.getName(); // 获取标签的名称
						if ("channel".equals(tag)) {
							// nextText moves the parser to the matching end tag, and the next()
							// below then steps past it.
							channelID = xpp.nextText(); // 获取文本内容
						}
						break;
					}
					eventType = xpp.next();
				}
				ret = channelID;
			} catch (XmlPullParserException e) {
				channelID = null;
			} catch (IOException e) {
				channelID = null;
			} catch (NullPointerException e) {
				channelID = null;
			}
		}
		return ret;
	}
}
