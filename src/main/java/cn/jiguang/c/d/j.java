/*
 * Runnable that keeps an action string, a Bundle of extras, a Context and an int mode, and when
 * run hands them to the outer i instance through one of its accessor calls. Mode 1 goes straight
 * to access$3000. Any other mode first tries cn.jiguang.c.b.b.c(), then the outer g_2 flag, and
 * logs the g_2 value when both fail.
 */
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

final class j implements Runnable {
   /**
    * Filled once by the static block below; run reads entries 0 and 1 as the two log arguments.
    */
   private static final String[] z;

   // log strings are stored XOR-encoded with a rotating five-value key
   static {
      String[] encoded = {"", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 5) {
               case 0:
                  key = 47;
                  break;
               case 1:
                  key = 100;
                  break;
               case 2:
                  key = 114;
                  break;
               case 3:
                  key = 18;
                  break;
               default:
                  key = 84;
                  break;
            }
            // The key depends only on position, e.g. index 7 gives 7 % 5 = 2 and so key 114.
            chars[index] = (char) (key ^ chars[index]);
            index++;
         } while (index < chars.length);
         decoded[n] = new String(chars).intern();
      }
      z = decoded;
   }

   @Override
   public final void run() {
      if(this.mode == 1) {
         i.access$3000(this.a, this.action, this.extras);
      } else if(cn.jiguang.c.b.b.c()) {
         i.access$3500(this.a, this.context, this.action, this.extras);
      } else if(this.a.g_2) {
         i.access$3000(this.a, this.action, this.extras);
         f.a().a(this.context);
      } else {
         cn.jiguang.d.d.i(z[0], new StringBuilder(z[1]).append(this.a.g_2).toString());
      }

   }

   private String action;
   private Bundle extras;
   private Context context;
   private int mode;
   final i a;

   public j(i outer, Context context, String action, Bundle extras, int mode) {
      this.a = outer;
      this.action = action;
      this.extras = extras;
      this.context = context;
      this.mode = mode;
   }
}
