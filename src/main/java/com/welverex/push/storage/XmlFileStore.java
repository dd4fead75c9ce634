/*
 * Stores string values in one XML file as child elements of a single root element, each element
 * named by its key. The constructor creates the parent directories and, only for a new file,
 * writes an empty root element. setValue parses the whole file into a DOM tree, swaps or appends
 * the key's element and writes the tree back over the file. getValue streams the file with a pull
 * parser. Failures are logged through Logger.logError rather than thrown, so getValue simply
 * returns null.
 */
package com.welverex.push.storage;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.welverex.push.config.BaseInfo;
import com.welverex.push.log.Logger;
import com.welverex.push.util.text.StringUtils;

/**
 * Extends Logger so its static logError can be called unqualified.
 */
public class XmlFileStore extends Logger{
	public static final boolean DEBUG = BaseInfo.DEBUG;
	
	private File file;
	/**
	 * Static, so a rootTag given to createXml changes it for every instance.
	 */
	private static String rootTag = "Settings";
	
	public XmlFileStore(String path, String fileName){
		String filePath = path + "/" + fileName;
		// trim removes only the leading and trailing blanks of the joined path.
		file = new File(filePath.trim());
		File f = file.getParentFile();
		if(f.exists() || f.mkdirs()){
			try{
				// An existing file is left as it is, so its stored values survive; an IOException
				// from creating the file is ignored.
				if(!file.exists()){
					file.createNewFile();
					init();
				}
			}catch(IOException e){
				
			}
		}
	}
	
	/**
	 * 初始化文件，写入根节点
	 * @return
	 */
	private boolean init(){
		return createXml(rootTag);
	}
	
	private boolean createXml(String rootTag){
		boolean bRet = true;
		
		if(StringUtils.isValid(rootTag)){
			this.rootTag = rootTag;
		}
		
		try {
			OutputStream os = new FileOutputStream(this.file);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(os, "utf-8");
			// The second argument marks the document as standalone.
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", rootTag);
			serializer.endTag("", rootTag);
			
			serializer.endDocument();
			os.flush();
			os.close();
		} catch (Exception e) {
			bRet = false;
			logError("XMLFileUtils", "createXmlFile", e.getMessage(), DEBUG);
		}
		
		return bRet;
	}
	
	public void setValue(String key, String value) {
		try {
			FileInputStream fis = new FileInputStream(this.file);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc;
			try {
				doc = factory.newDocumentBuilder().parse(fis);
			} finally {
				fis.close();
			}
			Element root = doc.getDocumentElement();
			
			Node n = null;
			NodeList nlist = doc.getElementsByTagName(key);
			if(nlist != null){
				// Leaves n at the last match in document order, so only that element is replaced
				// and earlier duplicates stay.
				for (int i = 0; i < nlist.getLength(); i++) {
					n = nlist.item(i);
				}
			}
			
			Element element = doc.createElement(key);
			element.appendChild(doc.createTextNode(value));
			if(n != null){
				root.replaceChild(element, n);
			}else{
				root.appendChild(element);
			}
			
			TransformerFactory tfactory = TransformerFactory.newInstance();
			DOMSource domSource = new DOMSource(doc);
			Transformer transformer = tfactory.newTransformer();
			
			// Opening this output stream truncates the file, so the parse above must finish and
			// close its stream first.
			OutputStream os = new FileOutputStream(this.file);
			OutputStreamWriter ow = new OutputStreamWriter(os, "utf-8");
			try {
				StreamResult result = new StreamResult(ow);
				transformer.transform(domSource, result);
			} finally {
				ow.close();
			}
		} catch (Exception e) {
			logError("XMLFileUtils", "setValue", e.getMessage(), DEBUG);
		}
	}
	
	public String getValue(String key) {
		String retValue = null;
		
		try{
			FileInputStream fis = new FileInputStream(this.file);
			
			try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType){
					case XmlPullParser.START_TAG:
						if(key.equals(parser.getName())){
							// nextText returns the element's text and moves to its end tag; later
							// matches overwrite it, so the last one wins.
							retValue = parser.nextText();
						}
						break;
					default:
						break;
				}
				
				eventType = parser.next();
			}
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			logError("XMLFileUtils", "getValue", e.getMessage(), DEBUG);
		}
		
		return retValue;
	}

}
