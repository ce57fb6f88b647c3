/*
 * Appends a history record to the landaTroHstryDB record store, first trimming records once the
 * store grows past twelve. appendHistory is synchronized on the class, opens the existing store
 * without creating it, and returns the new record id. closeStore in finally closes the store on
 * any exit where it is still open and ignores close errors.
 */
package com.landaTro.store;

import com.landaTro.records.PrefixFilter;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class HistoryStore
{
    public synchronized static int appendHistory(StringBuffer packet) throws RecordStoreException
    {
        RecordStore  RecStore = null;
        int id = 0;
        StringBuffer id_String = new StringBuffer();

        try {
            RecStore = RecordStore.openRecordStore("landaTroHstryDB", false);
            int numRecords = RecStore.getNumRecords();

            // once the store holds more than twelve records, drop six from the low-id end
            if(numRecords > 12)
            {
                id_String.append(12).append('^');
                // Only records matching a PrefixFilter built from "12^" are removed, though the
                // count checked above covers all records. Fewer than six matches makes the delete
                // loop throw, and that exception leaves the method after finally closes the store.
                RecordEnumeration re = RecStore.enumerateRecords(new PrefixFilter(id_String), null, false);
                boolean ascending = false;    

                // Enumeration order is not fixed without a comparator, so the first two ids decide
                // the direction; with one match, ascending stays false and the loop walks from the
                // end.
                if(re.numRecords() > 1)
                {
                    int i1,i2;
                    i1 = re.nextRecordId();
                    i2 = re.nextRecordId();
                    if(i1 < i2) ascending = true;
                    re.reset();
                }
                                                                                                 
                if (ascending)
                {
                    for(int j=0; j<6; j++)
                        RecStore.deleteRecord(re.nextRecordId());
                }
                else
                {
                    while (re.hasNextElement())
                        re.nextRecordId();
                    for(int j=0; j<6; j++)
                        RecStore.deleteRecord(re.previousRecordId());
                }

                if (re!= null)
                    re.destroy();
                RecStore.closeRecordStore();
                // Setting the store to null after closing makes the open below run and keeps
                // finally from closing it twice.
                RecStore = null;
            }

            if(RecStore == null)
                RecStore = RecordStore.openRecordStore("landaTroHstryDB", false);
            byte[] rec = packet.toString().getBytes();
            int recID = RecStore.addRecord(rec, 0, rec.length);
            RecStore.closeRecordStore();
            RecStore = null;
            id = recID;
        }
        finally
        {
            closeStore(RecStore);
        }
        return(id);
    }

    private static void closeStore(RecordStore rs)
    {
        if(rs != null)
        {
        	try
        	{
            		rs.closeRecordStore();
        	}
        	catch(RecordStoreNotOpenException rsno) {}
    		catch(RecordStoreException rse) {}
		}
	}
}
