/*
 * Runs a background thread, started by the constructor, that polls a volatile flag every 500 ms
 * and, when it is set, uploads the 170 entries of Globals.codeShadow one at a time through
 * Globals.DoIRData.sendCode to Globals.currentIP. Each entry is sent as "cmdR", a two-digit
 * uppercase hex slot number, then a payload. Before each send, a "TFTPUpload" property change
 * carries the 1-based slot number as text. An "End" event follows the last slot, so listeners can
 * track progress.
 */
package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class codeUpdate extends Thread {
   private String locDat;
   private MessageBox MyMsg = new MessageBox();
   private PropertyChangeSupport  propertySupport;
   /**
    * Every event is fired as "TFTPUpload", because sendStatus overwrites this value before each
    * fire.
    */
   private String PROP_SAMPLE_PROPERTY = "shadowFile";
   private String status;
   /**
    * Volatile so that a value written by updateNow from another thread is seen by the run loop.
    */
   private volatile boolean upNow = false;

   public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
       propertySupport.addPropertyChangeListener(pTlistener);
    }
     public void removePropertyChangeListener( PropertyChangeListener pTlistener) {
       propertySupport.removePropertyChangeListener( pTlistener);
   }

   public codeUpdate() {
       propertySupport = new PropertyChangeSupport(this);
       // Starts at construction. The thread only idles until updateNow(true), so listeners added
       // afterwards still see every event.
       this.start();

   }
   private void sendStatus(){
        PROP_SAMPLE_PROPERTY = "TFTPUpload";
        // The old value "codeUp" never equals a status, so PropertyChangeSupport fires every event
        // rather than skipping it as unchanged.
        Object oldValue = "codeUp";
        Object newValue = status;
        propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, oldValue, newValue);
   }
   public void run(){
       while (true){
           // Cleared before the upload, so a request made during it runs another one.
           if (upNow){
            upNow = false;
            update();
           }

        try {
         Thread.sleep(500);
        }catch(Exception e){}
     }
   }
   /**
    * Calling with false before the loop wakes cancels a pending request. Repeated true calls
    * within one poll merge into one upload.
    */
   public void updateNow(boolean when){
       upNow = when;
   }
   private void update(){

   // Slots 0..169 are sent as 1..170, which is hex 01..AA, so the length check below never fails
   // for this range. For example, x = 9 gives "a", then "0a", then "0A".
   for (int x = 0; x <170; x++){
       locDat = (String) Globals.codeShadow.get(x);
       String num = Integer.toHexString(x + 1);
       try{
           if (num.length() < 2){
            num = "0" + num;}
           if (num.length() != 2){
            throw( new Exception("number wrong length"));}

           num = num.toUpperCase();
           status = Integer.toString(x+1);
           sendStatus();
           Thread.sleep(100);
           // Entries starting with "#" are sent with the slot prefix and followed by a 500 ms
           // pause. Empty entries and other entries are both replaced by the fixed "E" filler,
           // with a 300 ms pause.
           if (!locDat.isEmpty()){
            if (locDat.substring(0,1).matches("#")){
             locDat = "cmdR" + num + locDat;
             Globals.DoIRData.sendCode(locDat,Globals.currentIP);
             Thread.sleep(500);
            }
            else{
             locDat = "cmdR" + num + "EEEEEEEEEEEEE";
             Globals.DoIRData.sendCode(locDat,Globals.currentIP);
             Thread.sleep(300);
            }
           }
           else{
            locDat = "cmdR" + num + "EEEEEEEEEEEEE";
            Globals.DoIRData.sendCode(locDat,Globals.currentIP);
            Thread.sleep(300);
           }
        }catch(Exception e){
            // A failing slot shows a message box and the loop goes on with the next slot.
            MyMsg.setBoxMsg("Error trying to upload shadow code number " + num +  " "+  e.getMessage());
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
       }
   }
   // Sent after all 170 slots, including when some of them failed.
   status = "End";
   sendStatus();
}

}
