/*
 * Holds one title/body record and renders it into a reused Form, emptying the form first.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final class HistoryItem {
    String title;
    String body;
    
    HistoryItem(String title, String body) {
      this.title = title;
      this.body = body;
    }

    static final void show(HistoryItem item,  Form form) {
      while(form.size() != 0) form.delete(0);
      StringItem titleItem = new StringItem(item.title, null);
      form.append(titleItem);
      // On bbBuild the body becomes a separate item; otherwise it is appended to the title item's
      // own text.
      if (AppConfig.bbBuild) {
          form.append(new StringItem(null, "  "+item.body));
      }else {
        titleItem.setText("\n  "+item.body);
      }
    }  
}
// eof
