/*
 * Handles messages in one of two modes, fixed by the constructor. Mode 0 passes dialog button
 * messages to the OnClickListener in obj, and for what 1 dismisses the dialog in obj. Mode 1 runs
 * on the given looper and delivers the pending broadcasts of the LocalBroadcastHelper held in
 * target.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ReceiverHandler extends Handler {
   public final byte mode;
   /**
    * In mode 0 this must hold a WeakReference to the dialog before any button message arrives. In
    * mode 1 it holds the helper.
    */
   public Object target;

   public ReceiverHandler() {
      super();
      this.mode = 0;
   }

   public ReceiverHandler(LocalBroadcastHelper helper, Looper looper) {
      super(looper);
      this.mode = 1;
      this.target = helper;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(this.mode) {
      case 0:
         switch(message.what) {
         // -1, -2 and -3 are DialogInterface's positive, negative and neutral button ids. If the
         // dialog has already been collected, the listener receives null as its dialog.
         case -3:
         case -2:
         case -1:
            ((DialogInterface.OnClickListener)message.obj).onClick((DialogInterface)((WeakReference)this.target).get(), message.what);
            break;
         case 0:
         default:
            break;
         case 1:
            ((DialogInterface)message.obj).dismiss();
         }

         return;
      default:
         if(message.what == 1) {
            LocalBroadcastHelper helper = (LocalBroadcastHelper)this.target;
            while(true) {
               int size;
               BroadcastRecord[] records;
               int index;
               // The pending list is copied and cleared while the receivers map is locked, and
               // receivers then run with the lock released. The loop repeats until the list is
               // empty, so broadcasts queued during delivery are also sent.
               synchronized((HashMap)helper.receivers) {
                  size = ((ArrayList)helper.pendingBroadcasts).size();
                  if(size <= 0) {
                     return;
                  }

                  records = new BroadcastRecord[size];
                  ((ArrayList)helper.pendingBroadcasts).toArray(records);
                  ((ArrayList)helper.pendingBroadcasts).clear();
                  index = 0;
               }

               for(; index < size; index++) {
                  BroadcastRecord record = records[index];
                  int receiverCount = ((ArrayList)record.receivers).size();
                  for(int receiverIndex = 0; receiverIndex < receiverCount; receiverIndex++) {
                     ReceiverRecord receiverRecord = (ReceiverRecord)((ArrayList)record.receivers).get(receiverIndex);
                     // Receivers marked dead after the batch was taken are skipped.
                     if(!receiverRecord.dead) {
                        receiverRecord.receiver.onReceive((Context)helper.appContext, (Intent)record.intent);
                     }
                  }
               }
            }
         }

         // Only what values other than 1 reach this call, because the delivery loop can leave only
         // by returning.
         super.handleMessage(message);
      }
   }
}
