/*
 * Receives result messages on its Looper and turns each into feedback on the CoreBusinessTest
 * screen it holds. Each message first has its bundle unpacked into a failure text, an optional
 * Serializable payload and two ints, then msg.what picks the branch. Many branches hand the
 * message to ActivityStateRegistry.handleResponse with a response type, a label and listeners
 * built on the test. Others print through showMessage, restart into MainActivity, or start login,
 * account refresh or network checks. After every branch the test's requestInProgress flag is
 * cleared.
 */
package com.jalnovia.mail.core.test;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnovia.mail.business.data.collect.GetPhoneResponse;
import com.jalnovia.mail.business.data.discover.DiscoverContent;
import com.jalnovia.mail.business.data.flow.CheckFlowModel;
import com.jalnovia.mail.business.data.flow.FlowOrderModel;
import com.jalnovia.mail.business.data.mail.AdAddressInfos;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MainActivity;

import java.io.Serializable;
import java.util.List;

class CoreTestHandler extends Handler {
	final CoreBusinessTest test;

    CoreTestHandler(CoreBusinessTest cbt) {
        this.test = cbt;
    }
	@Override
	public void handleMessage(Message msg) {
		String cause;
		// The failure text falls back to "timeout" when there is no bundle or its "msg" entry is
		// null or empty; the nested event switches below show it on failure.
		if (msg.getData() == null || msg.getData().getString( "msg") == null || msg.getData().getString( "msg").equals("")) {
			cause = "timeout";
		} else {
			cause = msg.getData().getString( "msg");
		}
		// Only case 327697 reads this payload, and it reads the bundle's "obj" entry, not msg.obj.
		Serializable obj = null;
		if (msg.getData() != null) {
			if (msg.getData().getSerializable("obj") != null)
				obj = msg.getData().getSerializable("obj");
		}
		
		// The -1 defaults apply only when the bundle is null; a bundle without the key yields 0
		// from getInt, so a missing "event" matches no event case and a missing "code" reads as 0.
		int _event = -1;
		if (msg.getData() != null)
			_event = msg.getData().getInt("event");
		int _code = -1;
		if (msg.getData() != null)
			_code = msg.getData().getInt("code");

		switch (msg.what) {
		
			// The clear-task and new-task flags start MainActivity as a fresh task, and finish
			// removes this test screen as well.
			case 262305:
				Intent intent = new Intent(test, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				test.startActivity(intent);
				test.finish();
				break;
	
			case 262306:
				this.test.showMessage("登录失败。" + _code);
				break;
	
			case 262290:
				this.test.showMessage("立刻开启手动登录。");
				this.test.startLoginTest();
				break;
	          
			// Each of "msg" and "msg1" is read on its own; a missing or empty entry stays null and
			// prints as "null" in the message.
			case 262289:
				String _msg = null;
				if(msg.getData() != null && msg.getData().getString( "msg" )!=null && !msg.getData().getString("msg").equals("")){
					_msg = msg.getData().getString( "msg" );
				}
				String _msg1 = null;
				if(msg.getData() != null && msg.getData().getString( "msg1" )!=null && !msg.getData().getString("msg1").equals("")){
					_msg1 = msg.getData().getString( "msg1" );
				}
				this.test.showMessage("立刻开启超级登录：" + _msg + ";pwd:" + _msg1);
				break;
	
			// The listeners are inner-class instances of the test, created anew for each message,
			// with the same label given to both the call and the response listener.
			case 32769:
				ActivityStateRegistry.handleResponse(msg, DiscoverContent.class, "获取内容模块",
						this.test.new ResponseListener("获取内容模块"),
						this.test.new ErrorListener());
				break;
	
			case 4501:
				ActivityStateRegistry.handleResponse(msg, DiscoverContent.class, "获取邮箱配置",
						this.test.new ResponseListener("获取邮箱配置"),
						this.test.new ErrorListener());
				break;
	
			case 4502:
				ActivityStateRegistry.handleResponse(msg, DiscoverContent.class, "添加邮箱配置",
						this.test.new ResponseListener("添加邮箱配置"),
						this.test.new ErrorListener());
				break;
	
			case 20482:
				ActivityStateRegistry.handleResponse(msg, FlowOrderModel.class, "获取流量订阅信息",
						this.test.new ResponseListener("获取流量订阅信息"),
						this.test.new ErrorListener());
				break;
	
			case 20483:
				ActivityStateRegistry.handleResponse(msg, FlowOrderModel.class, "流量订阅",
						this.test.new ResponseListener("流量订阅"),
						this.test.new ErrorListener());
				break;
	
			case 20484:
				ActivityStateRegistry.handleResponse(msg, FlowOrderModel.class, "获取无号码流量订阅信息",
						this.test.new ResponseListener("获取无号码流量订阅信息"),
						this.test.new ErrorListener());
				break;
	
			// Unlike the other handleResponse cases, this one passes no listeners.
			case 20485:
				ActivityStateRegistry.handleResponse(msg, FlowOrderModel.class, "流量订阅获取验证码",
						null, null);
				break;
	
			case 28674:
				ActivityStateRegistry.handleResponse(msg, AdAddressInfos.class, "获取聚合邮件列表",
						this.test.new ResponseListener("获取聚合邮件列表"),
						this.test.new ErrorListener());
				break;
	
			case 20486:
				this.test.showMessage("获取配置成功:" + msg.obj);
				break;
				
			// Event 1 shows msg.obj, while events 2 and 3 show the failure text; any other event,
			// including 0 from a missing key, shows nothing.
			case 16385:
				switch (_event) {
				case 1:
					this.test.showMessage("检测账户成功" + msg.obj);
					break;
				case 2:
					this.test.showMessage("检测账户失败" + cause);
					break;
				case 3:
					this.test.showMessage("检测账户网络失败" + cause);
					break;
				default:
					break;
				}
				break;
			// Here, and in 16387, all three events show msg.obj rather than the failure text.
			case 16386:
				switch (_event) {
				case 1:
					this.test.showMessage("reg成功" + msg.obj);
					break;
				case 2:
					this.test.showMessage("reg失败" + msg.obj);
					break;
				case 3:
					this.test.showMessage("reg网络失败" + msg.obj);
					break;
				default:
					break;
				}
				break;
			case 16387:
				switch (_event) {
				case 1:
					this.test.showMessage("查询号码成功" + msg.obj);
					break;
				case 2:
					this.test.showMessage("查询号码失败" + msg.obj);
					break;
				case 3:
					this.test.showMessage("查询号码网络失败" + msg.obj);
					break;
				default:
					break;
				}
				break;
			case 16388:
				switch (_event) {
				case 1:
					this.test.showMessage("注册获取验证码成功" + msg.obj);
					break;
				case 2:
					this.test.showMessage("注册获取验证码失败" + cause);
					break;
				case 3:
					this.test.showMessage("注册获取验证码网络失败" + cause);
					break;
				default:
					break;
				}
				break;
			case 16389:
				switch (_event) {
				case 1:
					this.test.showMessage("获取重置密码验证码成功" + msg.obj);
					break;
				case 2:
					this.test.showMessage("获取重置密码验证码失败" + cause);
					break;
				case 3:
					this.test.showMessage("获取重置密码验证码网络失败" + cause);
					break;
				default:
					break;
				}
				break;
			case 16390:
				switch (_event) {
				case 1:
					this.test.showMessage("根据验证码注册成功" + msg.obj);
					break;
				case 2:
					this.test.showMessage("根据验证码注册失败" + cause);
					break;
				case 3:
					this.test.showMessage("根据验证码注册网络失败" + cause);
					break;
				default:
					break;
				}
				break;
			case 16391:
				switch (_event) {
				case 1:
					this.test.showMessage("重设密码成功" + msg.obj);
					break;
				case 2:
					this.test.showMessage("重设密码失败" + cause);
					break;
				case 3:
					this.test.showMessage("重设密码网络失败" + cause);
					break;
				default:
					break;
				}
				break;
	
			case 24588:
				ActivityStateRegistry.handleResponse(msg, GetPhoneResponse.class, "获取号码",
						this.test.new ResponseListener("获取号码"),
						this.test.new ErrorListener());
				break;
	
			// After showing the code, the current mail account is refreshed, with results going to
			// the test's networkListener.
			case 393362:
				this.test.showMessage("获取代收失败。" + _code);
				AccountAuthManager.getInstance().refreshAccount(
						MailAccountService.getInstance().getCurrentMail(),
						this.test.networkListener);
				break;
	
			case 393361:
				// The account list is shown through List's toString.
				List accounts = MailAccountService.getInstance()
						.getAccountList();
				this.test.showMessage("获取代收成功。:" + accounts);
				break;
	
			case 327697:
				// A null payload also fails instanceof and gets the fixed text.
				if (obj instanceof CheckFlowModel) {
					CheckFlowModel checkFlowData = (CheckFlowModel) obj;
					this.test.showMessage(checkFlowData.toString());
				} else
					this.test.showMessage("the obj is not CheckFlowData".toString());

				break;
			case 327698:
				this.test.showMessage(cause.toString());
				break;
			case 1799:
				String con = "";
				// A negative code means no network, 1 wifi and 0 mobile; any other value leaves
				// the text empty. For example, a bundle without "code" gives 0 and shows the
				// mobile text.
				if (_code < 0)
					con = "没有网络";
				else if (_code == 1)
					con = "有wifi网络";
				else if (_code == 0)
					con = "有手机网络";
				this.test.showMessage("网络情况发生变化。" + con);
				// The test re-checks the network after each change.
				this.test.checkNetwork();
				break;
				
			default:
				// Unknown what values are only logged under the tag "core", yet still reach the
				// flag reset below.
				Log.e("core", "...WHY..." + msg);
			}
			
			// Placed after the switch so that every message, handled or not, clears the
			// in-progress flag.
			this.test.requestInProgress = false;
	}
}
