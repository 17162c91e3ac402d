package KIRA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This entire class is devoted to the logging of IR codes to a log file.
 */
public class Logger{
    /**
     * All state is static and shared. Logged lines are held in memory and reach disk only when
     * saveLog is called.
     */
    private static ArrayList LogLines = new ArrayList();
    private static File LogFile = null;
    private static boolean firstPass = true;
    private static long logStartTime = 0L;
    private static byte LF = 0x0A;
    private static byte CR = 0x0D;
    private static final Listen listen = new Listen();
    private static boolean listenerAdded = false;
    
    /**
    * This is the method as should be called to open the log file.
    */
    public static void startLog(){
        //Story so far we add a listener to the IRData reception
        if(!listenerAdded){
            // The flag keeps repeated startLog calls from registering the listener again.
            Globals.DoIRData.addPropertyChangeListener(listen);
            listenerAdded = true;
        }
        LogLines.clear();
        LogFile = null;
        Utilities.setDescription("log file *.log");
        LogFile = Utilities.setFile("log");
        logStartTime = System.currentTimeMillis();
        // The timer restarts on the first code logged after this call.
        firstPass = true;
        listen.lastTime = 65432L;
    }
    
    public static void saveLog(){
        //if no file selected then return
        if(LogFile != null){
        //now lets have an ITerator so we can go through the list
           Iterator it = LogLines.iterator();
           // The file is overwritten rather than appended to, and each entry ends in CR LF. A write
           // error is shown and the file is closed.
           try(DataOutputStream s = new DataOutputStream(new FileOutputStream(LogFile))){
               while(it.hasNext()){
                   //Get the next line from the array list
                   String line = (String) it.next();
                   //Now write it out as bytes to the file
                   s.write(line.getBytes());
                   //Add the CR, LF to the file
                   s.write(CR);
                   s.write(LF);
               }
               //When we get here all is done so close
               s.flush();
           }
           catch(IOException e){
               MessageBox MyMsg = new MessageBox();
               MyMsg.setBoxMsg("save error - Log file was not saved");
               MyMsg.setBoxAlertType(5);
               MyMsg.setVisible(true);
           }
        }
    }
   
    /**
     * This is the property change listener used to log the IR data to a log file
     * it is wise to send the window clear button in conjunction with this event
     * or the log will be massively long and have many repeated pieces of data.
     * The data is sent in the format as follows:-
         · Time:- 0mS
         · K db96 0050
     */
    static class Listen implements PropertyChangeListener{
        /**
         * Milliseconds since logging started for the last logged code; a second event in the same
         * millisecond is dropped as a resend.
         */
        private long lastTime = 65432L;
            /**
             * 
             * @param e - the propertyChange event
             */
        public void DoTasksPropertyChanged(PropertyChangeEvent e) {
            e.getPropertyName();
        }   
            /**
             * This method is called whenever the observed property is changed.
             * @param evt property change event data type
             */
        @Override
        public void propertyChange(final PropertyChangeEvent evt){
            Object source = evt.getSource();
            //And its a bit tricky as is depends upon the source that generated the event
            if(source == Globals.DoIRData){
                //It came from the IR data capture class
                //So what type of data is in the NewValue Object??
                String receivedData = (String) evt.getNewValue();
                // The old value is used as a tag; only events tagged "IRData" are logged.
                String checkData = (String) evt.getOldValue();
                receivedData = receivedData.trim();
                if(checkData.matches("IRData")){
                    //Now lets check that the IR data is okay and valid and of K Type
                   if(!receivedData.startsWith("K ")){
                       return;
                   }
                   // lets just quickly see if we are logging the data or is this an unsolicited received message
                   if(Globals.useCodeLogging){
                       if(firstPass){
                           logStartTime = System.currentTimeMillis();
                           firstPass = false;
                       }
                       //Time since logging started
                       long nowTime = System.currentTimeMillis() - logStartTime;
                       //check for the possibility of multiple messages coming close together
                       if(nowTime == lastTime){
                           //This is a resend most probably
                           return;
                       }
                       else{
                           lastTime = nowTime;
                       }
                       // Each code takes two lines: the elapsed time, then the code itself.
                       String logString = "Time:- " + Long.toString(nowTime);
                       logString = logString + "mS ";
                       LogLines.add(logString);
                       LogLines.add(receivedData.trim());
                   }
                }
            }
        }
    }
}
