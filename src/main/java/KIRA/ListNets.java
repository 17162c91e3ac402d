/*
 * Lists the host's network interfaces and keeps those whose lowercased name contains an
 * OS-dependent substring and that carry an address of 8 to 15 characters whose first byte is 192,
 * 172 or 10. Each match is stored as a five-item list. listAll then acts on the count: one match
 * marks MyChoice done and detection true, several fill MyChoice's box, and none marks detection
 * false. Every accepted address also overwrites the shared Globals fields.
 */
package KIRA;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class ListNets
{
    /**
     * Each element is a five-item ArrayList built in displayInterfaceInformation; listAll clears
     * it first so repeated calls do not pile up entries from earlier scans.
     */
    private ArrayList NetWrkInts = new ArrayList();

    public  boolean listAll()
    {
       NetWrkInts.clear();
       
       try 
       {
         Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
         for (NetworkInterface netint : Collections.list(nets))
            displayInterfaceInformation(netint);
       } 
       catch (SocketException e) 
       {
         // Entries found before the exception stay in the list, and the count checks below still
         // run.
         System.out.println("ListAllNetInterfaces" + e.getMessage());
       }       

       // Exactly one branch runs, because the size is 1, above 1 or 0. With several matches
       // MyIpDetected is not set here, so the returned value is whatever it held before.
       if(NetWrkInts.size() == 1)
       {
           KIRA_2.MyChoice.isDone = true;
           Globals.MyIpDetected=true;
       }else if(NetWrkInts.size() > 1)
       {
         KIRA_2.MyChoice.populateBox(NetWrkInts);
       }else if(NetWrkInts.isEmpty())
       {
           Globals.MyIpDetected=false;
           KIRA_2.MyChoice.isDone = true;
       }
       
     // Stored after the branches, whichever one ran.
     KIRA_2.MyChoice.noOfNetworks = NetWrkInts.size();
     
     return Globals.MyIpDetected;
    }


    void displayInterfaceInformation(NetworkInterface netint) throws SocketException 
        {
         // Lowercasing with Locale.US keeps the match independent of the default locale, so ETH0
         // becomes eth0 even under Turkish rules.
         String netName = netint.getName().toLowerCase(Locale.US);
         String searchTxt = "";
         
         // Linux and Windows look for eth and macOS for en; the match is a substring anywhere in
         // the name, so both en0 and eth0 qualify.
         if (Globals.osTYPE == Globals.isLINUX)
         {
             searchTxt = "eth";
         }else if (Globals.osTYPE == Globals.isMAC)
         {
             searchTxt = "en";
         }else if(Globals.osTYPE == Globals.isWINDOWS)
         {
             searchTxt = "eth";
         } 
         
         if(netName.indexOf(searchTxt)!= -1)
         {
           Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
           for (InetAddress inetAddress : Collections.list(inetAddresses)) 
           {
   
               String NetAdd = inetAddress.getHostAddress();
               
               if(NetAdd.length() >= 8 && NetAdd.length() < 16)	
               {

                  int unSigned = (inetAddress.getAddress()[0] & 0xff);

                  // Only private-range first octets are accepted
                  if(unSigned == 192 || unSigned == 172 || unSigned == 10)
                    {
                         // Entry: interface, address, name, display name, InetAddress
                         ArrayList NetWrk = new ArrayList();
                         // NetChooser reads positions 0, 1, 3 and 4 of this list, so the order
                         // must stay as built here.
                         NetWrk.add(netint);
                         NetWrk.add(NetAdd);
                         NetWrk.add(netName);
                         NetWrk.add(netint.getDisplayName());
                         NetWrk.add(inetAddress);
                         NetWrkInts.add(NetWrk);
                         
                         System.out.println(netint.getDisplayName());
                         System.out.println(netName);
                         System.out.println(NetAdd);
                         System.out.printf("\n");
                         
                         // These are overwritten for every accepted address, so after a scan with
                         // several matches the globals hold the last one found.
                         Globals.MyIpAddress = NetAdd;
                         Globals.MyInetAddress = inetAddress;
                         Globals.MyNetInt = netint;
                      
                   }
               }	
          }
         }     
    }
}
