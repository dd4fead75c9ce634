/*
 * Turns an integer action code and an optional payload into an HttpRequest for the mail back end.
 * route picks the address, usually a ServerUrls field plus a fixed path, and sets the class the
 * response body is parsed into. For some codes it also builds the body itself or adds signed auth
 * headers. Addresses written inline go through ServerHosts.url, so the womail.servers property can
 * redirect them to host:port. install() sets the global timeout and adds one instance to the
 * HandlerRegistry singleton; route returns null for unknown codes and for cases whose
 * preconditions fail.
 */
package com.jalnovia.mail.business.config2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.wo.mail.framework.core.task.route.handler.HandlerRegistry;
import cn.wo.mail.framework.core.net.http.HttpConfig;
import cn.wo.mail.framework.core.net.http.HttpRequest;
import cn.wo.mail.framework.core.net.http.HttpRequestBuilder;

import com.jalnovia.mail.business.config.ServerHosts;

import com.jalnovia.mail.business.data.SettingConfig;
import com.jalnovia.mail.business.data.SimpleResponse;
import com.jalnovia.mail.business.data.VersionResponseEntity;
import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.business.data.account.AutoResponseAccoutSetupEntity;
import com.jalnovia.mail.business.data.advertisement.CheckAdResponseModel;
import com.jalnovia.mail.business.data.collect.GetPhoneResponse;
import com.jalnovia.mail.business.data.collect.MailCloolectionAccountsResponse;
import com.jalnovia.mail.business.data.contact.GetWebContactsResponseEntity;
import com.jalnovia.mail.business.data.discover.DiscoverContent;
import com.jalnovia.mail.business.data.flow.CheckFlowModel;
import com.jalnovia.mail.business.data.flow.FlowOrderModel;
import com.jalnovia.mail.business.data.flow.ParaConstant;
import com.jalnovia.mail.business.data.login.CheckAccountResponseEntity;
import com.jalnovia.mail.business.data.mail.AdAddressInfos;
import com.jalnovia.mail.business.data.login.GetMdnResponseEntity;
import com.jalnovia.mail.business.data.reg.RegeditResponseEntity;
import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.business.data.push.PushResponseEntity;
import com.jalnovia.mail.business.data.pushtime.PushTimeModel;
import com.jalnovia.mail.business.data.reg.CheckVerifyCodeAndRegParsedResponse;
import com.jalnovia.mail.business.data.reg.GetVerifyCodeResponseEntity;
import com.jalnovia.mail.business.data.startAnimation.CheckStartAnimationResponseMode;
import com.jalnovia.mail.business.data.tempaccount.TempAccountModel;
import com.jalnovia.mail.business.data.update.CheckUpdateResponseModel;
import com.jalnovia.mail.business.push.PushBusinessOpt;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.RequestUtil;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.helper.Msg;

public class ApiRequestFactory extends HandlerRegistry{
    /**
     * The single instance registered by install(). Once this is non-null, later install() calls
     * skip registration.
     */
    private static HandlerRegistry instance2;

    /**
     * Called with an action code and its payload. For most codes obj is forwarded unchanged as the
     * request payload; some codes ignore it, and others cast it or type-check it. A null result
     * means no request is built for that code.
     */
    @Override
    public HttpRequest route(int action2, Object obj) {
        HttpRequest request = null;
        switch(action2) {

            // Codes 4501 and 4502 read their full address from ServerUrls and forward obj
            // unchanged; only the parse class differs.
            case 4501: 
                request = HttpRequestBuilder.create(ServerUrls.popInfoUrl, obj, null);
                request.setClassOfT(AutoResponseAccoutSetupEntity.class);
                break;

            case 4502: 
                request = HttpRequestBuilder.create(ServerUrls.addPopInfoUrl, obj, null);
                request.setClassOfT(SimpleResponse.class);
                break;

            // Codes 16385 to 16391 share one form: a fixed portal path appended to
            // ServerUrls.mailServerUrl, obj as the payload, no extra headers, and a response class
            // of their own.
            case 16385:
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl +"/aiwmServPortal/rest/client/ifregistered", obj, null);
                request.setClassOfT(CheckAccountResponseEntity.class);
                break;

            case 16387: 
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/getmobileinfobyimsi", obj,null);
                request.setClassOfT(GetMdnResponseEntity.class);
                break;

            case 16386: 
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/register", obj,null);
                request.setClassOfT(RegeditResponseEntity.class);
                break;

            case 16388: 
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/getVerifyCode", obj, null);
                request.setClassOfT(GetVerifyCodeResponseEntity.class);
                break;

            case 16389:
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/sendSMSVerifyCode", obj, null);
                request.setClassOfT(SimpleResponse.class);
                break;

            case 16390: 
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/checkVerifyCodeAndReg", obj, null);
                request.setClassOfT(CheckVerifyCodeAndRegParsedResponse.class);
                break;

            case 16391: 
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/resetPassword", obj, null);
                request.setClassOfT(SimpleResponse.class);
                break;

            case 20041:
                // Sends no payload. This is the only case here that sets a charset, GBK, for
                // decoding the response.
                request = HttpRequestBuilder.create(ServerUrls.versionJsonUrl, null, null);
                request.setClassOfT(VersionResponseEntity.class);
                request.setCharset("GBK");
                break;

            case 28168:
                NetworkUtils.logDebug(true,"HttpConnectedCfg CHECK_FORCE_UPDATE");
                request = HttpRequestBuilder.create(ServerUrls.clientVersionListUrl, obj, null);
                request.setClassOfT(CheckUpdateResponseModel.class);
                break;
            
            case 28173:
            	NetworkUtils.logDebug(true,"HttpConnectedCfg CHECK_AD_INFORMATION");
                 request = HttpRequestBuilder.create(ServerUrls.appBootAdUrl, obj, null);
                 request.setClassOfT(CheckAdResponseModel.class);
                 break;

            case 28170:
            	// The address is mailServerUrl plus ServerUrls.appBootAdPath, and the body is
            	// parsed as CheckStartAnimationResponseMode.
            	request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + ServerUrls.appBootAdPath, obj,null);
            	request.setClassOfT(CheckStartAnimationResponseMode.class);
            	Log.e("", "zzz--called CHECK_START_ANIMATION_UPDATE");
            	break;
            	
            case 20040: {
                // The address is computed from the payload by PushBusinessOpt instead of being
                // read from ServerUrls, and obj is also sent as the payload.
                String url = PushBusinessOpt.getInstance().buildUrl(obj);
                Log.e("","绑定PUSH地址："+url+" obj:"+obj);
                request = HttpRequestBuilder.create(url,obj,null);
                request.setClassOfT(PushResponseEntity.class);
                break;
            }

            case 20481: 
                request = HttpRequestBuilder.create(ServerUrls.checkFlowPathUrl, obj, null);
                request.setClassOfT(CheckFlowModel.class);
                break;

            // The braces keep this case's locals (bauth, ts, auth, at) out of the shared switch
            // scope. The unbraced case 24584 below needs to declare those same names.
            case 24585:
                {
                    NetworkUtils.logDebug(true,"HttpConnectedCfg PROXY_MAIL_QUERY");
                    // Signed request: access_token and timestamp go into a bundle that
                    // RequestUtil.buildSignature signs. buildAuthBundle then turns the signature
                    // and the same ts into headers, and reusing ts keeps the signed timestamp
                    // equal to the one in the headers. The token is also placed in the query
                    // string.
                    Bundle bauth = new Bundle();
                    long ts = System.currentTimeMillis(); //当前时间   
                    String auth = null;
                    String at = RequestUtil.getAccessToken();
                    bauth.putString("access_token", at);
                    bauth.putString("timestamp", String.valueOf(ts));
                    auth = RequestUtil.buildSignature(bauth); 
                    String url = ServerUrls.mailServerUrl +"/aiwmServPortal2/rest/client/proxymailquery?access_token="+at; 
                    request = HttpRequestBuilder.create(url, obj, RequestUtil.buildAuthBundle(auth,ts));
                    request.setClassOfT(MailCloolectionAccountsResponse.class);

                    Msg.l("xxx COLLECT_QUERY_MAIL url="+ServerUrls.mailServerUrl +"/aiwmServPortal2/rest/client/proxymailquery");
                    Msg.l("xxx timestamp="+ts);
                }
                break;

            // Codes 24586 and 24587 use the unsigned mailServerUrl form, unlike the signed 24584
            // and 24585.
            case 24586: //修改
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/proxymailmodify", obj, null);
                request.setClassOfT(SimpleResponse.class);
                break;
            case 24587: //删除
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/proxymaildel", obj, null);
                request.setClassOfT(SimpleResponse.class);
                break;
            case 24584: //添加
                // Uses the same signing steps as 24585, but against ServerUrls.secureMailUrl. With
                // no braces, these locals stay in scope for the rest of the switch body. That is
                // why the later signed cases use suffixed names such as bauth1, bauth2 and bauth3.
                Bundle bauth = new Bundle();
                long ts = System.currentTimeMillis(); //当前时间   
                String auth = null;
                String at = RequestUtil.getAccessToken();  
                bauth.putString("access_token", at);
                bauth.putString("timestamp", String.valueOf(ts));
                auth = RequestUtil.buildSignature(bauth); 
                request = HttpRequestBuilder.create(ServerUrls.secureMailUrl + "/aiwmServPortal2/rest/client/addProxy2?access_token="+at, obj, RequestUtil.buildAuthBundle(auth,ts));

                request.setClassOfT(SimpleResponse.class);
                break;
            case 32769: 
                // Built on ServerUrls.portalBaseUrl; no other case here uses that base.
                request = HttpRequestBuilder.create(ServerUrls.portalBaseUrl + "/aiwmServPortal/rest/client/getAdAndSerInfo", obj, null);
                request.setClassOfT(DiscoverContent.class);
                break;
            case 36873:
                request = HttpRequestBuilder.create(ServerUrls.verifyCodeUrl, obj, null);
                request.setClassOfT(SimpleResponse.class);
                break;
            case 20482: 
                // The phone number defaults to the current mail address and is replaced by obj's
                // number when obj is a UserPhoneNum. The other three fields are fixed strings: the
                // activity id, page "1" and limit "20".
                Bundle productBundle = new Bundle();
                String phoneNum = WoMailApplication.getInstance().getCurrentMailAddress();
                if( obj instanceof com.jalnovia.mail.business.data.UserPhoneNum) {
                    phoneNum = ((com.jalnovia.mail.business.data.UserPhoneNum)obj).getPhoneNum();
                }
                productBundle.putString(ParaConstant.RequestProducts.ACTIVITY_ID , "1278");
                productBundle.putString(ParaConstant.RequestProducts.PHONE_NUM , phoneNum);
                productBundle.putString(ParaConstant.RequestProducts.CURRENT_PAGE , "1");
                productBundle.putString(ParaConstant.RequestProducts.LIMIT , "20");
                request = HttpRequestBuilder.create(ServerUrls.productListByMobileUrl, productBundle, null);
                request.setClassOfT(FlowOrderModel.class);
                break;
            case 20483: 
                Bundle sendParameters = new Bundle();
                // If obj is not an OrderParameters, the empty Bundle created above is sent as is.
                // The mismatch is only logged, so the request still goes out.
                if( obj instanceof com.jalnovia.mail.business.data.flow.OrderParameters) {
                    sendParameters = ((com.jalnovia.mail.business.data.flow.OrderParameters)obj).getBundle();
                } else {
                    Log.e("net", "the LIFE_FLOW_ORDER_ACITON 's ProductsDataEntity is null....");
                }
                request = HttpRequestBuilder.create(ServerUrls.orderProductUrl, sendParameters,  null);
                request.setClassOfT(FlowOrderModel.class);
                break;

            case 20484://生活流量列表
                // Ignores obj entirely; every parameter is a fixed string.
                Bundle productNoPhoneBundle = new Bundle();
                productNoPhoneBundle.putString(ParaConstant.RequestProductsNoPhoneNum.ACTIVITY_ID , "1278");
                productNoPhoneBundle.putString(ParaConstant.RequestProductsNoPhoneNum.AREA_ID , "11");
                productNoPhoneBundle.putString(ParaConstant.RequestProductsNoPhoneNum.CURRENT_PAGE , "1");
                productNoPhoneBundle.putString(ParaConstant.RequestProductsNoPhoneNum.LIMIT , "20");
                productNoPhoneBundle.putString(ParaConstant.RequestProductsNoPhoneNum.TYPE , "3");
                request = HttpRequestBuilder.create(ServerUrls.productListUrl, productNoPhoneBundle, null);
                request.setClassOfT(FlowOrderModel.class);
                break;
            case 20485://生活流量获取随机号码
                Bundle randomNumBundle = new Bundle();
                // Uses the same fallback as 20482: the current mail address, unless obj is a
                // UserPhoneNum.
                String randomPhoneNum = WoMailApplication.getInstance().getCurrentMailAddress();
                if( obj instanceof com.jalnovia.mail.business.data.UserPhoneNum) {
                    randomPhoneNum = ((com.jalnovia.mail.business.data.UserPhoneNum)obj).getPhoneNum();
                }
                randomNumBundle.putString(ParaConstant.RequestPhoneNum.PHONE_NUM, randomPhoneNum);
                request = HttpRequestBuilder.create(ServerUrls.randomNumUrl, randomNumBundle, null);
                request.setClassOfT(FlowOrderModel.class);
                break;
                
            case 20486: 
                request = HttpRequestBuilder.create(ServerHosts.url("http://203.0.113.10:7101/app/about/user/client-setting.json"), null, null);
                request.setClassOfT(SettingConfig.class);
                break;
                
            case 28674:
                // Codes 28674, 20224 and 24588 follow the unsigned form: mailServerUrl plus a
                // fixed path, with obj forwarded.
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/market/markMailList", obj, null);
                request.setClassOfT(AdAddressInfos.class);
                break;

            case 20224: 
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/guestSubscribe", obj, null);
                request.setClassOfT(TempAccountModel.class);
                break;
                
            case 24065:
                // Signed like 24584, with suffixed names because those locals are still in scope.
                Bundle bauth2 = new Bundle();
                long ts2 = System.currentTimeMillis(); //当前时间   
                String at2 = RequestUtil.getAccessToken();  
                bauth2.putString("access_token", at2);
                bauth2.putString("timestamp", String.valueOf(ts2));
                String auth2 = RequestUtil.buildSignature(bauth2); 
                request = HttpRequestBuilder.create(ServerUrls.secureMailUrl + "/aiwmServPortal2/rest/activity/subscribeNotice?access_token="+at2, obj, RequestUtil.buildAuthBundle(auth2,ts2));
                request.setClassOfT(PushTimeModel.class);
                break;
                
            case 24588: 
                request = HttpRequestBuilder.create(ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/GetPhoneNum", obj, null);
                request.setClassOfT(GetPhoneResponse.class);
                break;
                
        case 24577:
                // Signed the same way. The payload is an explicit (Object)null, and the cast fixes
                // which create overload receives it, so only the headers and the token in the
                // query carry data.
                Bundle bauth1 = new Bundle();
                long ts1 = System.currentTimeMillis(); //当前时间   
                String auth1 = null;
                String at1 = RequestUtil.getAccessToken();
                bauth1.putString("access_token", at1);
                bauth1.putString("timestamp", String.valueOf(ts1));
                auth1 = RequestUtil.buildSignature(bauth1); 
                String url1 = ServerUrls.secureMailUrl + "/aiwmServPortal2/rest/client/uablist?access_token=" + at1;
                request = HttpRequestBuilder.create(url1, (Object)null, RequestUtil.buildAuthBundle(auth1,ts1));
                request.setClassOfT(GetWebContactsResponseEntity.class);
                Msg.l("xxx GET_WEB_CONTACT url=" + ServerUrls.secureMailUrl + "/aiwmServPortal2/rest/client/uablist");
                Msg.l("xxx timestamp="+ts1);
                break;

            case 24589:
                    NetworkUtils.logDebug(true,"HttpConnectedCfg COLLECT_QUERY_MAIL_2");
                    Bundle bauth3 = new Bundle();
                    String auth3 = null;
                    // Runs only when the CollectPhone preference is non-empty. In that case the
                    // stored value plus the fixed domain suffix names an account, and that
                    // account's own OAuth token, not RequestUtil's, is signed and sent. With the
                    // preference empty, request stays null and no request is built.
                    String apart = WoMailApplication.getDefaultPreferences().getString("CollectPhone", "");
                    if(apart != null && !apart.isEmpty()) {
                        apart+="@wo.cn";
                        
                        String at3 = MailAccountService.getInstance().getOauthEntity(apart).getAccess_token();
                        long ts3 = System.currentTimeMillis(); //当前时间   
                        bauth3.putString("access_token", at3);
                        bauth3.putString("timestamp", String.valueOf(ts3));
                        auth3 = RequestUtil.buildSignature(bauth3); 
                        String url3 = ServerUrls.secureMailUrl +"/aiwmServPortal2/rest/client/proxymailquery2?access_token="+at3; 
                        request = HttpRequestBuilder.create(url3, (Object)null, RequestUtil.buildAuthBundle(auth3,ts3));
                        request.setClassOfT(MailCloolectionAccountsResponse.class);
                        Msg.l("xxx COLLECT_QUERY_MAIL_2 url="+ServerUrls.mailServerUrl + "/aiwmServPortal2/rest/client/proxymailquery2");
                        Msg.l("xxx timestamp="+ts3);
                    } else
                        request = null;
                break;
                
            case 36870: {

                // Codes 36870 to 36872 need a current account on the fixed domain; otherwise break
                // leaves request null. The mdn parameter is the account with the suffix removed,
                // passed through CryptoUtil.encrypt with "blacklist" as its first argument. The
                // account's OAuth token goes in the query.
                String username3  = MailAccountService.getInstance().getCurrentMail();
                if (TextUtils.isEmpty(username3) || !username3.contains("@wo.cn"))
                    break;

                String access_token = MailAccountService.getInstance().getOauthEntity(username3).getAccess_token();
                // ServerHosts.url rewrites only the base ending in "?", and the token and mdn are
                // appended afterwards. Because the rewrite keeps everything after the origin, the
                // result matches rewriting the whole string.
                String url_query_black_list = ServerHosts.url("https://smtp.provider.example:50443/aiwmServPortal2/rest/blacklist/query?") +
                        "access_token=" + access_token + "&mdn=" +
                        CryptoUtil.encrypt("blacklist",username3.replace("@wo.cn", ""));

                Msg.l("url_query_black_list=https://smtp.provider.example:50443/aiwmServPortal2/rest/blacklist/query");
                request = HttpRequestBuilder.create(url_query_black_list, null, null);
                request.setClassOfT(RespBlackListBean.class);

                break;
            }
            case 36871: {
                String username3  = MailAccountService.getInstance().getCurrentMail();
                if (TextUtils.isEmpty(username3) || !username3.contains("@wo.cn"))
                    break;

                String access_token = MailAccountService.getInstance().getOauthEntity(username3).getAccess_token();
                // Here the base already ends with "?access_token=", so the token follows it
                // directly. obj is sent as the payload, whereas the query case above sends none.
                String url_add_black_list = ServerHosts.url("https://smtp.provider.example:50443/aiwmServPortal2/rest/blacklist/add?access_token=") + access_token + "&mdn=" +
                        CryptoUtil.encrypt("blacklist", username3.replace("@wo.cn", ""));
                Msg.l("url_add_black_list=https://smtp.provider.example:50443/aiwmServPortal2/rest/blacklist/add");

                request = HttpRequestBuilder.create(url_add_black_list, obj, null);
                request.setClassOfT(RespBlackListBean.class);

                break;
            }
            case 36872: {
                String username3  = MailAccountService.getInstance().getCurrentMail();
                if (TextUtils.isEmpty(username3) || !username3.contains("@wo.cn"))
                    break;

                // Identical to the add case except for the delete path.
                String access_token = MailAccountService.getInstance().getOauthEntity(username3).getAccess_token();
                String url_delete_black_list = ServerHosts.url("https://smtp.provider.example:50443/aiwmServPortal2/rest/blacklist/delete?access_token=") + access_token + "&mdn=" +
                        CryptoUtil.encrypt("blacklist", username3.replace("@wo.cn", ""));

                Msg.l("url_delete_black_list=https://smtp.provider.example:50443/aiwmServPortal2/rest/blacklist/delete");
                request = HttpRequestBuilder.create(url_delete_black_list, obj, null);
                request.setClassOfT(RespBlackListBean.class);

                break;
            }
            case 36865: {

                Bundle bundle = new Bundle();
                // obj must be the refresh-token String; any other non-null type fails this cast
                // with a ClassCastException.
                String refresh_token = (String) obj;
                bundle.putString("grant_type", "refresh_token");
                bundle.putString("refresh_token", refresh_token);
                // One timestamp string goes into both the signed body and the header, so the two
                // agree. The Authorization header carries the signature over grant_type,
                // refresh_token and timestamp.
                String timestamp = String.valueOf(System.currentTimeMillis());
                bundle.putString("timestamp", timestamp);
                String authorization = RequestUtil.buildSignature(bundle);

                Bundle header = new Bundle();
                header.putString("timestamp", timestamp);
                header.putString("Authorization", authorization);

                // This is the only call here that uses the four-argument create.
                request = HttpRequestBuilder.create(ServerUrls.tokenUrl + ServerUrls.oauthTokenPath,bundle, header, true);

                request.setClassOfT(AccountAouthEntity.class);

                break;
            }
            case 589840:
                request = HttpRequestBuilder.create(ServerUrls.checkSmsCodeUrl, obj, null);
                request.setClassOfT(SimpleResponse.class);
                break;
            default:
                request = null;                
        }
        return request;
    }
    
    /**
     * Sets HttpConfig.timeoutSeconds to 15 on every call, then registers one ApiRequestFactory
     * with the HandlerRegistry singleton. The instance2 check makes repeat calls skip
     * registration, so route is registered only once.
     */
    public static void install() {
        HttpConfig.timeoutSeconds = 15;
        if (instance2 == null) {
            instance2 = new ApiRequestFactory();
            getInstance().register(instance2);
        }
    }
    
}
