/*
 * Sends POST requests to a PHP backend under Constant.IP to renew loans, read and post book
 * comments and signatures, log in, fetch user info and book details, and search, plus a multipart
 * upload of a locally stored PNG. Each text method opens its own HttpURLConnection, writes one
 * form string, reads the whole reply into one String and disconnects in finally, so calls share no
 * connection state. Callers get the raw server reply, or the literal "timeOut" if any exception is
 * thrown. uploadImg instead returns only the first reply line, or "" if it fails before a line is
 * read.
 */
package com.dalbeTro.Util.Conn;

import com.dalbeTro.Util.Object.Constant;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Holds no fields, so one instance can serve any number of calls, and every method blocks until
 * its network exchange ends.
 */
public class URLConn {
	//续借
	public String reBorrow(String URL_string, String cookie, String borrowedNum, String number){
	// Posts url, borrowedNum, number and cookie to reBorrow.php, each URL-encoded as UTF-8;
	// URL_string travels as the url field and does not choose the endpoint.
	HttpURLConnection conn = null;//定义连接指针 
	try {  
	URL url = new URL(Constant.IP+"library/Info/reBorrow.php");  //定义连接  
	conn = (HttpURLConnection) url.openConnection();  //打开连接  
	conn.setRequestMethod("POST");//设置请求方式  
	conn.setDoOutput(true);  
	conn.setDoInput(true);  
	// Both limits are 10000 ms, so a stalled server turns into "timeOut" after about ten seconds
	// in either the connect or the read phase.
	conn.setConnectTimeout(10000);  //设置连接超时 
	conn.setReadTimeout(10000);  //设置读取超时  
	String parm = "url=" + URLEncoder.encode(URL_string, "UTF-8") + "&borrowedNum="+URLEncoder.encode(borrowedNum, "UTF-8")+ 
			  "&number="+ URLEncoder.encode(number, "UTF-8")+"&cookie="+URLEncoder.encode(cookie, "UTF-8");  
	OutputStream os = conn.getOutputStream();  
	// The body must be written before getInputStream is called, because getInputStream sends the
	// request and reads the reply.
	os.write(parm.getBytes());//传入参数  
	InputStream is = conn.getInputStream();  
	BufferedReader reader=new BufferedReader(new InputStreamReader(is));  
	StringBuilder inputsb = new StringBuilder();  
	String inputstr = null;
	// readLine strips line endings, so a reply of "ok\nyes" comes back as "okyes"; callers parsing
	// the reply cannot rely on newlines.
	while((inputstr=reader.readLine()) != null){
		inputsb.append(inputstr);
	} 
	inputstr = inputsb.toString();  

	return inputstr;

	//成功获取返回，处理相关逻辑即可
	} catch (Exception e) {
	 // The catch takes every exception, so a bad host, an HTTP error status that makes
	 // getInputStream throw, or an encoding failure all give the same "timeOut" string.
	 e.printStackTrace();
	 return "timeOut";
	} finally {  
		// conn is still null if building the URL threw, hence the check before disconnect.
		if (conn != null) {  
			conn.disconnect();  
		}  
	}
	}
	//上传共享评论的方法
	public String uploadComment(String content,String ICid, String bookId){
	// Posts to operateDatabase.php, whose type field picks the operation; getComment, getSignature
	// and uploadSignature use the same endpoint with other type values.
	HttpURLConnection conn = null;//定义连接指针 
	try {
	URL url = new URL(Constant.IP+"library/Info/operateDatabase.php");
	conn = (HttpURLConnection) url.openConnection();
	conn.setRequestMethod("POST");//设置请求方式  
	conn.setDoOutput(true);  
	conn.setDoInput(true);  
	conn.setConnectTimeout(10000);  //设置连接超时 
	conn.setReadTimeout(10000);  //设置读取超时  
	// ICid and content are URL-encoded, while bookId is appended exactly as passed.
	String parm = "ICid=" + URLEncoder.encode(ICid, "UTF-8")
			+ "&content=" + URLEncoder.encode(content, "UTF-8") + "&bookId=" +bookId+"&type=uploadComment";
	OutputStream os = conn.getOutputStream();  
	os.write(parm.getBytes());//传入参数  
	InputStream is = conn.getInputStream();  
	BufferedReader reader=new BufferedReader(new InputStreamReader(is));
	StringBuilder inputsb = new StringBuilder();  
	String inputstr = null;
	while((inputstr=reader.readLine()) != null){
		inputsb.append(inputstr);
	} 
	inputstr = inputsb.toString();  
	return inputstr;

	//成功获取返回，处理相关逻辑即可
	} catch (Exception e) {
	 e.printStackTrace();
	 return "timeOut";
	} finally {  
	if (conn != null) {  
	conn.disconnect();  
	}  
	}
	}
	//获取共享评论的方法
	public String getComment(String bookId){
	HttpURLConnection conn = null;//定义连接指针 
	try {
	URL url = new URL(Constant.IP+"library/Info/operateDatabase.php");
	conn = (HttpURLConnection) url.openConnection();
	conn.setRequestMethod("POST");//设置请求方式  
	conn.setDoOutput(true);  
	conn.setDoInput(true);  
	conn.setConnectTimeout(10000);  //设置连接超时 
	conn.setReadTimeout(10000);  //设置读取超时  
	// Only the book id and type=getComment are sent, so every comment for that book comes back in
	// one concatenated reply.
	String parm = "bookId=" + URLEncoder.encode(bookId, "UTF-8")+"&type=getComment";
	OutputStream os = conn.getOutputStream();  
	os.write(parm.getBytes());//传入参数  
	InputStream is = conn.getInputStream();  
	BufferedReader reader=new BufferedReader(new InputStreamReader(is));  
	StringBuilder inputsb = new StringBuilder();  
	String inputstr = null;
	while((inputstr=reader.readLine()) != null){
		inputsb.append(inputstr);
	} 
	
	inputstr = inputsb.toString();  
	
	return inputstr;
	//成功获取返回，处理相关逻辑即可
	} catch (Exception e) {
	 e.printStackTrace();
	 return "timeOut";
	} finally {  
	if (conn != null) {  
	conn.disconnect();  
	}  
	}
	}

	public String getSignature(String ICid){
	HttpURLConnection conn = null;//定义连接指针
	try {
	URL url = new URL(Constant.IP+"library/Info/operateDatabase.php");
	conn = (HttpURLConnection) url.openConnection();
	conn.setRequestMethod("POST");//设置请求方式
	conn.setDoOutput(true);
	conn.setDoInput(true);
	conn.setConnectTimeout(10000);  //设置连接超时
	conn.setReadTimeout(10000);  //设置读取超时
	// Asks operateDatabase.php for the signature stored under this ICid, URL-encoded.
	String parm = "ICid=" + URLEncoder.encode(ICid, "UTF-8") + "&type=getSignature";
	OutputStream os = conn.getOutputStream();
	os.write(parm.getBytes());//传入参数
	InputStream is = conn.getInputStream();
	BufferedReader reader=new BufferedReader(new InputStreamReader(is));
	StringBuilder inputsb = new StringBuilder();
	String inputstr = null;
	while((inputstr=reader.readLine()) != null){
	inputsb.append(inputstr);
	}
	inputstr = inputsb.toString();
	return inputstr;
	//成功获取返回，处理相关逻辑即可
	} catch (Exception e) {
	 e.printStackTrace();
	 return "timeOut";
	} finally {
	if (conn != null) {
	conn.disconnect();
	}
	}
	}

	public String uploadSignature(String ICid,String content){
	HttpURLConnection conn = null;//定义连接指针
	try {
	URL url = new URL(Constant.IP+"library/Info/operateDatabase.php");
	conn = (HttpURLConnection) url.openConnection();
	conn.setRequestMethod("POST");//设置请求方式
	conn.setDoOutput(true);
	conn.setDoInput(true);
	conn.setConnectTimeout(10000);  //设置连接超时
	conn.setReadTimeout(10000);  //设置读取超时
	// ICid goes in as passed and only content is URL-encoded before type=uploadSignature is added.
	String parm = "ICid=" + ICid + "&content=" + URLEncoder.encode(content, "UTF-8") + "&type=uploadSignature";
	OutputStream os = conn.getOutputStream();
	os.write(parm.getBytes());//传入参数
	InputStream is = conn.getInputStream();
	BufferedReader reader=new BufferedReader(new InputStreamReader(is));
	StringBuilder inputsb = new StringBuilder();
	String inputstr = null;
	while((inputstr=reader.readLine()) != null){
	inputsb.append(inputstr);
	}
	inputstr = inputsb.toString();
	return inputstr;
	//成功获取返回，处理相关逻辑即可
	} catch (Exception e) {
	 e.printStackTrace();
	 return "timeOut";
	} finally {
	if (conn != null) {
	conn.disconnect();
	}
	}
	}

	public String uploadImg(String ICid){
	// For ICid "2015" the file read is <external storage>/iLibrary/Camera/2015.png; if it is
	// absent, FileInputStream throws and the method returns "".
	String stu_ICid = android.os.Environment.getExternalStorageDirectory().getPath() + "/iLibrary/Camera/"+ ICid+ ".png";
	// This upload goes to a fixed host, not to Constant.IP like the other methods.
	String actionUrl = "http://203.0.113.10/scut-lib-Pimg/up_Image.php";

	String result= "";
	String end = "\r\n";
	String twoHyphens="--";
	// Every delimiter written below must use this same value, since the Content-Type header tells
	// the server to split parts by it.
	String boundary="******";
	HttpURLConnection httpURLConnection = null;

	try {
	URL url = new URL(actionUrl);
	httpURLConnection = (HttpURLConnection) url.openConnection();
	// Chunked streaming in 128 * 1024 = 131072-byte chunks lets the body be sent without a known
	// length, so the file is not held whole in memory first.
	httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
	httpURLConnection.setDoInput(true);
	httpURLConnection.setDoOutput(true);
	httpURLConnection.setUseCaches(false);

	//设置为POST
	httpURLConnection.setRequestMethod("POST");
	httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
	httpURLConnection.setRequestProperty("Charset", "UTF-8");
	httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;boundary="+ boundary);

	DataOutputStream ds = new DataOutputStream(httpURLConnection.getOutputStream());

	// The opening delimiter is "--******\r\n".
	ds.writeBytes(twoHyphens + boundary + end);

	// The filename is the text after the last "/", so "2015.png" for ICid "2015", sent in a part
	// named uploadedfile.
	ds.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + stu_ICid.substring(stu_ICid.lastIndexOf("/") + 1) + "\""+ end);

	// This blank line ends the part headers; everything after it up to the closing delimiter is
	// file content.
	ds.writeBytes(end);
	FileInputStream fStream = new FileInputStream(stu_ICid);
	/* 设置缓冲区大小 */
	int bufferSize = 8192;
	byte[] buffer = new byte[bufferSize];
	int length = -1;
	// The file is copied in 8192-byte reads; the last read may be shorter, so only length bytes of
	// the buffer are written each time.
	while((length=fStream.read(buffer)) != -1){
	ds.write(buffer,0,length);
	}

	fStream.close();
	ds.writeBytes(end);
	// The closing delimiter "--******--\r\n" ends with two hyphens, marking the end of the
	// multipart body.
	ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
	ds.flush();

	InputStream is = httpURLConnection.getInputStream();
	InputStreamReader isr = new InputStreamReader(is, "utf-8");
	BufferedReader br = new BufferedReader(isr);
	// Only the first reply line is kept; it is null if the reply body is empty.
	result = br.readLine();
	ds.close();
	is.close();

	} catch (Exception e) {
	e.printStackTrace();
	} finally {
	if (httpURLConnection != null) {
	httpURLConnection.disconnect();
	}
	}
	// result is still "" when an exception hits before the reply is read.
	return result;
	}

	//下面是登录
	public String loginConn(String path,String id,String password){
		HttpURLConnection conn = null;//定义连接指针 
		try {
 			// Unlike the fixed-endpoint methods, the caller passes the path appended to
 			// Constant.IP; note the argument order is path, id, password.
 			URL url = new URL(Constant.IP+path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");//设置请求方式  
			conn.setDoOutput(true);  
			conn.setDoInput(true);  
			conn.setConnectTimeout(10000);  //设置连接超时 
			conn.setReadTimeout(10000);  //设置读取超时  
			// The user id and password are both URL-encoded as UTF-8 before sending.
			String parm="userid="+URLEncoder.encode(id, "UTF-8")+"&passwd="+URLEncoder.encode(password, "UTF-8");
			OutputStream os = conn.getOutputStream();  
			os.write(parm.getBytes());//传入参数  
			InputStream is = conn.getInputStream();  
			BufferedReader reader=new BufferedReader(new InputStreamReader(is));  
			StringBuilder inputsb = new StringBuilder();  
			String inputstr = null;
			while((inputstr=reader.readLine()) != null){
				inputsb.append(inputstr);
			} 
			inputstr = inputsb.toString();  
			return inputstr;
			//成功获取返回，处理相关逻辑即可
		} catch (Exception e) {
			e.printStackTrace();
			return "timeOut";
		} finally {  
			if (conn != null) {  
				conn.disconnect();  
			}  
		}
	}
	//获取用户信息
	public String infoConn(String id,String path){
		HttpURLConnection conn = null;//定义连接指针 
		try {
 			// Arguments are id then path, the reverse of loginConn, so swapping them builds a
 			// wrong URL without any compile error.
 			URL url = new URL(Constant.IP+path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");//设置请求方式  
			conn.setDoOutput(true);  
			conn.setDoInput(true);  
			conn.setConnectTimeout(10000);  //设置连接超时 
			conn.setReadTimeout(10000);  //设置读取超时  
			// The id argument is sent as the cookie field exactly as passed.
			String parm="cookie="+id;
			OutputStream os = conn.getOutputStream();  
			os.write(parm.getBytes());//传入参数  
			InputStream is = conn.getInputStream();  
			BufferedReader reader=new BufferedReader(new InputStreamReader(is));  
			StringBuilder inputsb = new StringBuilder();  
			String inputstr = null;
			while((inputstr=reader.readLine()) != null){
				inputsb.append(inputstr);
			} 
			inputstr = inputsb.toString();  
			return inputstr;
			//成功获取返回，处理相关逻辑即可
		} catch (Exception e) {
			e.printStackTrace();
			return "timeOut";
		} finally {  
			if (conn != null) {  
				conn.disconnect();  
			}  
		}
	}
	// 获取图书详细信息
	public String detailConn(String id){
		HttpURLConnection conn = null;//定义连接指针 
		try {  
			// Posts the raw id as bookid to bookDetail.php.
			URL url = new URL(Constant.IP+"library/bookDetail.php");  //定义连接  
			conn = (HttpURLConnection) url.openConnection();  //打开连接  
			conn.setRequestMethod("POST");//设置请求方式  
			conn.setDoOutput(true);  
			conn.setDoInput(true);  
			conn.setConnectTimeout(10000);  //设置连接超时 
			conn.setReadTimeout(10000);  //设置读取超时  
			String parm = "bookid=" + id;  
			OutputStream os = conn.getOutputStream();  
			os.write(parm.getBytes());//传入参数  
			InputStream is = conn.getInputStream();  
			BufferedReader reader=new BufferedReader(new InputStreamReader(is));  
			StringBuilder inputsb = new StringBuilder();  
			String inputstr = null;
			while((inputstr=reader.readLine()) != null){
				inputsb.append(inputstr);
			} 
			inputstr = inputsb.toString();  
			return inputstr;
			//成功获取返回，处理相关逻辑即可
		} catch (Exception e) {
			e.printStackTrace();
			return "timeOut";
		} finally {  
			if (conn != null) {  
				conn.disconnect();  
			}  
		}	
	}
	//搜索方法
	public String searchConn(String key,int p){
		HttpURLConnection conn = null;//定义连接指针 
		try {  
			URL url = new URL(Constant.IP+"library/library.php");  //定义连接  
			conn = (HttpURLConnection) url.openConnection();  //打开连接  
			conn.setRequestMethod("POST");//设置请求方式  
			conn.setDoOutput(true);  
			conn.setDoInput(true);  
			conn.setConnectTimeout(10000);  //设置连接超时 
			conn.setReadTimeout(10000);  //设置读取超时  
			// The key is URL-encoded and the page is appended as a decimal, so key "java" with p 2
			// gives "key=java&page=2".
			String parm = "key=" + URLEncoder.encode(key, "UTF-8") + "&page=" + p;
			OutputStream os = conn.getOutputStream();  
			os.write(parm.getBytes());//传入参数  
			InputStream is = conn.getInputStream();  
			BufferedReader reader=new BufferedReader(new InputStreamReader(is));  
			StringBuilder inputsb = new StringBuilder();  
			String inputstr = null;
			while((inputstr=reader.readLine()) != null){
				inputsb.append(inputstr);
			} 
			inputstr = inputsb.toString();  
			return inputstr;

			//成功获取返回，处理相关逻辑即可
		} catch (Exception e) {
			e.printStackTrace();
			return "timeOut";
		} finally {  
			if (conn != null) {  
				conn.disconnect();  
			}  
		}
	}
}
