/*
 * Provides static helpers for an IR code lookup. replaceSpace turns "P ", "K " or "0000" code text
 * into a URL-encoded parameter string and clears info. excutePOST checks that a fixed host is
 * reachable, sends a GET request to targetURL plus the parameters and returns the body. parser
 * reads the JSON "objects" array of that body into the shared static info string, which getInfo
 * returns.
 */
package KIRA;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class matchIRCode {

 /**
  * This is shared by all callers. replaceSpace clears it, and parser sets it.
  */
 private static String info;
 private static char Cr =  13;
 private static char Lf =  10;


 public static void parser(String responseStr){

     try{
      JSONParser jsonParser = new JSONParser();
	  JSONObject jsonObject = (JSONObject) jsonParser.parse(responseStr);
	  JSONArray objs  = (JSONArray) jsonObject.get("objects");
        if ( objs != null) {
         // Each object overwrites info, so only the last object in the array is kept.
         Iterator<JSONObject> iterator = objs.iterator();
         while (iterator.hasNext()) {
          JSONObject idObj = iterator.next();

          // Concatenating a missing key yields "null," because Java string concatenation prints
          // null.
          String sub = (String) idObj.get("subdevice") + ",";
          String pro = (String) idObj.get("protocol");
          String dev = (String) idObj.get("device") + ",";
          String func = (String) idObj.get("function");
          
          matchIRCode.info = "IRDB information (http://irdb.tk)" + Character.toString(Lf) + "Protocol = " + pro +
              Character.toString(Lf) + "Device code = " + dev + " Subdevice = " + sub + " Function code = " + func ;

       }


      }

     }catch(Exception e){
         // On a parse failure info keeps its previous value, which may be empty after
         // replaceSpace.
         e.printStackTrace();
     }
 }
 public static String getInfo(){
     return (matchIRCode.info);
 }
 public static String excutePOST(String targetURL, String urlParameters) {
    HttpURLConnection connection = null;

  try {
      // Reachability is tested against the fixed host with a 1000 ms timeout, whatever targetURL
      // is. If unreachable the method returns "", while exceptions return null, so callers see two
      // different failure values.
      InetAddress address = InetAddress.getByName("irdb.tk");
      if (!address.isReachable(1000)){
          return "";
      }
       URL url = new URL(targetURL + urlParameters);
       connection = (HttpURLConnection) url.openConnection();
  
       connection.setRequestMethod("GET");
       connection.connect();


        //Get Response  
        InputStream is = connection.getInputStream();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = rd.readLine()) != null) {
          response.append(line);
          // Each line is followed by a CR character.
          response.append(matchIRCode.Cr);

        }
        rd.close();
        return response.toString();
  } catch (Exception e) {
            e.printStackTrace();
            return null;
            
  } finally {
      if (connection != null) {
          connection.disconnect();
      }
   }
 }
 /**
  * Reads the pair count as hex from characters 2-3, then reads the data from index 5 on in
  * 4-hex-digit fields, 10 characters per pair. Marks are signed "+" and spaces "-", each in
  * decimal followed by "%20". For example, "0159" and "00AC" give "+345%20-172". A parse or index
  * error ends the loop and keeps what was built.
  */
 private static String convertToRaw(String data){
  String retStr = "";
  String testStr = "";
  int pair_count = Integer.parseInt(data.substring(2,4),16);
  data = data.substring(5);
  int count = 0;
  int x = 0;
  try{
    while (count < pair_count){
      count = count + 1;
      testStr = data.substring(x,(x+4));
      retStr = retStr + ("+" + Integer.toString(Integer.parseInt(testStr,16)));
      retStr = retStr + ("%20");
      testStr = data.substring(x + 5,(x + 9));
      retStr = retStr + ("-" + Integer.toString(Integer.parseInt(testStr,16)));
      retStr = retStr + ("%20");
      x = x + 10;


    }
  }
  catch (Exception e){}
  // Removes the final "%20".
  retStr = retStr.substring(0,retStr.length()-3);
  return retStr;
 }
 public static String replaceSpace(String data){
  String newStr = "";
  char tst;
  int x;
  data = data.trim();
  // info is cleared here, so results from the previous lookup are dropped before this conversion.
  matchIRCode.info = "";
  // For "P " text the prefix is dropped and each space becomes "%20". "K " text is tidied, then
  // converted to signed decimals. "0000" text keeps its prefix and only encodes spaces. Any other
  // input returns "".
  if (data.startsWith("P ")){
      data = data.substring(2);
      
      for (x = 0;x < data.length();x++){
          tst = data.charAt(x);
          if (tst == 32){
                newStr = newStr + "%20";
          }else{
              newStr = newStr + tst;
          }
      }
  }else if (data.startsWith("K ")){
      newStr = Globals.tidyThis(data);
      newStr = convertToRaw(newStr);
  }else if (data.startsWith("0000")){

      for (x = 0;x < data.length();x++){
          tst = data.charAt(x);
          if (tst == 32){
                newStr = newStr + "%20";
          }else{
              newStr = newStr + tst;
          }
      }

  }
  return newStr;
 }
}
