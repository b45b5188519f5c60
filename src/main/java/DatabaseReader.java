/*
 * Reads a section's gzip-compressed text database from a bundled resource, one record per line
 * with the title and body split by a tab. readItems fills the reused items array one page at a
 * time and keeps the line that did not fit in currentLine, so the next call starts with it.
 * takeItems then clears slots left over from the page before. The stream stays open between calls
 * and its owner must call close.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

final class DatabaseReader {
  InputStream input;
  AppConfig config;
  /**
   * A fixed 20-slot buffer reused for every page; takeItems hands out this same array.
   */
  HistoryItem[] items;
  int count;

  
  DatabaseReader(AppConfig config) {
      count = 0;
      this.config = config;
      items = new HistoryItem[20];
  }
   /**
    * The last complete line read; after a full page it becomes the first item of the next page.
    */
   String currentLine = null;  
  final void close() throws IOException {
      input.close();
  }

    private void addItem(String line) {
      items[count] = parseItem(line);
      ++count;
    }

    private HistoryItem parseItem(String line) {
      // A line without a tab gives index -1. substring then throws, and readItems reports it as a
      // parse error.
      int tabIndex = line.indexOf("\t");
      String title = line.substring(0, tabIndex);
      String body = line.substring(tabIndex + 1, line.length());
      return new HistoryItem(title, body);
    }

    final HistoryItem[] takeItems() {
      // Clears the slots past count so a short final page does not keep the previous page's
      // entries.
      for (int i = count; i < items.length; ++i)
        items[i] = null;
      return items;
    }
  final boolean readItems() {
      try {
          if (input == null) {
              // Section index i maps to resource (i+1)*100.res, so section 2 opens 300.res.
              String resFile = Integer.toString((config.selectedSection+1)*100) + ".res";
              input = super.getClass().getResourceAsStream(resFile);
              if (input == null)   throw new RuntimeException("Cannot access database.");
              // the first byte of the resource is not part of the data
              input.skip(1);
              input = new GZIPInputStream(input, 256);
          }
          
          int r;
          ByteArrayOutputStream os = new ByteArrayOutputStream();          
          count = 0;
          if (currentLine != null) addItem(currentLine);
          
          // Bytes are gathered until a newline and decoded in the platform default encoding; text
          // after the last newline is never turned into an item.
          while (  ((r = input.read()) != -1)) {
              if(r == '\n') {
                  currentLine = new String(os.toByteArray());
                  os.reset();
                  // Blank lines are skipped. Once 19 items are stored, the next line stays in
                  // currentLine and false signals that more data remains.
                  if (currentLine.equals("")) continue;
                  else if (count < (items.length -1)) addItem(currentLine);
                  else return false;
              } else os.write(r);
          }
          
      } catch (IndexOutOfBoundsException ex) {
        throw new RuntimeException("Error parsing string: "+currentLine);
      } catch (IOException ex) {
          ex.printStackTrace();
          throw new RuntimeException("Error loading database");
      }
      
      // True means the end of the stream was reached, so this was the last page.
      return true;
  }
  
}
//eof
