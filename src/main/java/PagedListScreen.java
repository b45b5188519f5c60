/*
 * Shows one page of item titles for the chosen section, plus a trailing more... row when the
 * reader reports further data. Choosing more... opens the registration form in trial mode; in the
 * full version it builds a new page that shares the same reader, so reading continues where the
 * stream stopped. Choosing a title shows it in a detail form. BACK closes the shared reader and
 * returns to the section menu, which is the previous screen of every page.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class PagedListScreen extends BaseListScreen  {
    private RegistrationForm detailForm = null;
    private HistoryItem[] items = null;
    private boolean lastPage;
    DatabaseReader loader;
    PagedListScreen(String title, Displayable previous, AppConfig config) {
        super(title, previous, config, AppConfig.backCommand);
    }

    final void showPage(Displayable previousDisplay) {
        // On the screen being left, OK is swapped for Loading... while the read runs and restored
        // afterwards.
        previousDisplay.removeCommand(AppConfig.okCommand);
        previousDisplay.addCommand(AppConfig.loadingCommand);
        
        if (loader == null) loader=new DatabaseReader(config);

        lastPage = loader.readItems();
        items = loader.takeItems();
        appendItems();
        if(!lastPage)super.append("more...", null);

        previousDisplay.removeCommand(AppConfig.loadingCommand);
        previousDisplay.addCommand(AppConfig.okCommand);
        Display.getDisplay(USHistMIDlet.midlet).setCurrent(this);
    }
    
    private void appendItems() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null)
                super.append(items[i].title, null);
        }
    }
    
    final void openSelected() {
        int index = super.getSelectedIndex();
        // The last row is the more... entry only when another page exists.
        if (!lastPage && index == super.size() -1) {
            // In trial mode paging stops after the first page and the registration form opens
            // instead.
            if (!config.isFullVersion()) {
                Display.getDisplay(USHistMIDlet.midlet).setCurrent(
                RegistrationForm.createRegistrationForm(this, config));
            } else {
                // The reader's items array is about to be overwritten by the next page, so this
                // page drops its references.
                items = null;
                detailForm = null;
                PagedListScreen nextPage = new PagedListScreen(super.getTitle(),
                super.previous, config);
                // Handing over the open stream makes the next page continue right after this one.
                nextPage.loader = loader;
                nextPage.showPage(this);
            }
            return;
        }
        
        // The detail view is a RegistrationForm without a key field; because its title is not
        // Registration, OK simply closes it.
        if (detailForm == null)
            detailForm = new RegistrationForm("US History Trivia", this, config,
            AppConfig.okCommand, null);
        HistoryItem.show(items[index], detailForm);
        Display.getDisplay(USHistMIDlet.midlet).setCurrent(detailForm);
    }
    
    final void back() throws Exception {
        items = null;
        detailForm = null;
        // This ends the stream shared by all pages of the section; loader is null if no page was
        // read.
        if (loader != null) loader.close();
        loader = null;
        super.back();
    }
}

// eof
