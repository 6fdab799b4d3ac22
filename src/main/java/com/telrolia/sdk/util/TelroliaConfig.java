/*
 * Loads the SDK configuration once from three asset files into public static fields that other
 * classes, such as SPOpenForm, read. analyze first reads config/telrolia_main_config.properties
 * for firstname, channel and passage. It then reads config/telrolia_base_config.properties for the
 * version and server addresses. Last, it reads an XML file named after firstname that lists the
 * login, server, recharge and sdk classes. isDebug must be set before analyze for the debug
 * addresses to apply, and getQuartz needs quarties filled by analyze first.
 */
package com.telrolia.sdk.util;

import android.content.res.AssetManager;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TelroliaConfig {

	public static String cpCode;
	public static String gameId;
	public static int isOperated;		//是否区分运营和调试充值侧通道配置读取
	public static String officalBBS;
	public static String officalWEB;

	public static String firstName;
	public static String mac;											//物理地址
	public static String imei;											//设备IMEI
	public static String channel;
	public static String passageCode;
	public static String login_class;
	public static String server_class;
	public static String recharge_list_class;
    public static String version;
	public static String ctype;
	public static String sdkVersion;
	public static String pk;
	public static boolean isInit=false;
    /**
     * Maps each full class name to the name of its no-argument registration method, filled from
     * the sdk elements.
     */
    public static HashMap<String,String> sdks_class=new HashMap<String, String>();
	/**
	 * Maps a passage value to its recharge class name. excuteMSG looks up a bundle's modename
	 * here.
	 */
	public static HashMap<String,String> recharge_class=new HashMap<String, String>();
	public static String mica ;
	public static String grit ;
	public static String granite ;
	public static String marble ;
	public static String[] quarties ;				//quartz 配置按逗号分隔的地址
	/**
	 * Counts the sdk elements whose isChannel is "1". analyze only adds to it and never resets it.
	 */
	public static int channelCount;

	public static boolean isDebug=false;

	public static boolean showLogo=true;
	public static boolean needTool;
	public static Constants.CATSFloatToolLocation toolLocation;
	public static int toolLocation_x;
	public static int toolLocation_y;
	public static byte orientation;
	public static boolean opposite;
	public static void analyze(){
		// isInit is set after the try block whether or not an exception was caught there. So
		// loading runs at most once, fields read before a caught failure keep their values, and
		// the later ones stay unset.
		if(!isInit){
			try {
				AssetManager am = TelroliaSDK.getContext().getAssets();
				InputStream inputStream = am.open("config/telrolia_main_config.properties");
				Properties properties = new Properties();
				properties.load(inputStream);
				inputStream.close();
				firstName = properties.getProperty("firstname");
				channel = properties.getProperty("channel");
				passageCode = properties.getProperty("passage");
				inputStream = am.open("config/telrolia_base_config.properties");
				properties = new Properties();
				properties.load(inputStream);
				inputStream.close();
				sdkVersion = properties.getProperty("sdkVersion");
				// parseInt throws NumberFormatException when isOperated is missing or not a
				// number. Only IO and XML exceptions are caught, so this one leaves analyze before
				// isInit is set.
				isOperated = Integer.parseInt(properties.getProperty("isOperated"));
				officalBBS = properties.getProperty("officalBBS");
				officalWEB = properties.getProperty("officalWEB");
				mica = properties.getProperty("mica");
				grit = properties.getProperty("grit");
				granite = properties.getProperty("granite");
				marble = properties.getProperty("marble");
				String quarties=properties.getProperty("quartz");
				// When isDebug is true, all five addresses come from the debug_ keys in the same
				// file instead.
				if(isDebug){

					mica = properties.getProperty("debug_mica");
					grit = properties.getProperty("debug_grit");
					granite = properties.getProperty("debug_granite");
					marble = properties.getProperty("debug_marble");
					quarties=properties.getProperty("debug_quartz");
				}
				// For example, "h1,h2" becomes {"h1", "h2"}, and no whitespace is trimmed.
				TelroliaConfig.quarties=quarties.split(",");
				// For example, firstname "x" opens config/telrolia_x_config.xml.
				inputStream = am.open("config/telrolia_" + firstName + "_config.xml");
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(inputStream);
				inputStream.close();
				Element root = document.getDocumentElement();
				NodeList classes=root.getElementsByTagName("loginClass");
				NamedNodeMap attributes;
				// Only the first loginClass element counts. Without one, login_class keeps its
				// previous value.
				if(classes.getLength()>=1){
					attributes=classes.item(0).getAttributes();
					login_class=attributes.getNamedItem("class").getNodeValue();
					System.out.println("登陆地址"+login_class);
				}else{
					System.out.println("登陆地址解析失败");
				}
				classes=root.getElementsByTagName("serverClass");
				if(classes.getLength()>=1){
					attributes=classes.item(0).getAttributes();
					server_class=attributes.getNamedItem("class").getNodeValue();
					System.out.println("区服地址"+server_class);
				}else{
					System.out.println("登陆地址解析失败");
				}
				classes=root.getElementsByTagName("passage");
				for(int i=0;i<classes.getLength();i++){
					attributes=classes.item(i).getAttributes();
					// The passage named main sets the recharge list class only when its isOperated
					// attribute equals isOperated as text; for example, 1 matches "1". A main
					// passage that does not match leaves the class unset. Every other passage maps
					// its value attribute to its class, and a repeated value keeps the last class.
					if(attributes.getNamedItem("name").getNodeValue().equals("main")){
						if((""+isOperated).equals(attributes.getNamedItem("isOperated").getNodeValue()))
							recharge_list_class=attributes.getNamedItem("class").getNodeValue();
						System.out.println("充值列表地址"+recharge_list_class);
					}else{
						recharge_class.put(attributes.getNamedItem("value").getNodeValue(), attributes.getNamedItem("class").getNodeValue() );
						System.out.println("充值sdk"+attributes.getNamedItem("value").getNodeValue()+"  "+attributes.getNamedItem("class").getNodeValue());
					}
				}
				classes=root.getElementsByTagName("sdk");
				for(int i=0;i<classes.getLength();i++){
					attributes=classes.item(i).getAttributes();
					String className=attributes.getNamedItem("class").getNodeValue();
					String method=attributes.getNamedItem("method").getNodeValue();
					if("1".equals(attributes.getNamedItem("isChannel").getNodeValue())){
						channelCount++;
					}
					// A class listed twice keeps only its last method.
					sdks_class.put(className, method);
					System.out.println("登陆sdk"+attributes.getNamedItem("class").getNodeValue()+"  "+attributes.getNamedItem("method").getNodeValue());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			isInit=true;
		}
	}
	//多个地址时随机选取一个与key不同的地址
	public static String getQuartz(String key) {
	String ret="";
		// With one address the key is ignored, and that address comes back even if it equals the
		// key.
		if(quarties.length==1){
			ret=quarties[0];
		}else{
			Random random=new Random();
			int r=random.nextInt(quarties.length);

			// Draws random indexes until the address differs from key. For example, {"a","b"} with
			// key "a" always returns "b".
			for(;quarties[r].equals(key);r=random.nextInt(quarties.length)){

			}
			ret= quarties[r];
		}
		return ret;
	}
}
