/*
 * Drives the FauxApp Swing window as a user would. Menu items and buttons are found by their text
 * and clicked on the event thread, and dialogs are found among the open windows by title. One test
 * walks the window through opening the exchange, switching between break and trading, choosing a
 * security, starting electronic ordering, and viewing prices and an order book. everyBook is also
 * used by the exchange tests to check that all books are in one state.
 */
package pritatix.intermediaries.orderbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.find;
import static pritatix.Market.waitFor;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The Faux Exchange Server window, driven through its menu and buttons. */
class FauxAppTest {
    /**
     * Created on the event thread by the test and read by the helpers.
     */
    FauxApp app;

    void click(String text) throws Exception {
        // invokeAndWait returns only after the click's listeners have run on the event thread, so
        // the assertions that follow see their effects.
        SwingUtilities.invokeAndWait(() -> button(text).doClick());
    }

    AbstractButton button(String text) {
        // Looks first among the items of the menu bar's first menu, skipping null entries such as
        // separators, then searches the content pane.
        JMenu menu = app.main.getJMenuBar().getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++)
            if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) return menu.getItem(i);
        return (AbstractButton) find(app.main.getContentPane(), c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    static Window window(String title) {
        for (Window w : Window.getWindows()) {
            // Only JDialog and JFrame titles are read; any other window gives null, which never
            // equals title. The first showing match wins, else null.
            String t = w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof JFrame ? ((JFrame) w).getTitle() : null;
            if (title.equals(t) && w.isShowing()) return w;
        }
        return null;
    }

    static boolean everyBook(OrderBook[] books, Class state) {
        // True only when every book's controller state is an instance of state; an empty array
        // gives true.
        for (OrderBook b : books)
            if (!state.isInstance(b.obsc.getOrderBookState())) return false;
        return true;
    }

    @Test
    void theFauxExchangeServer() throws Exception {
        SwingUtilities.invokeAndWait(() -> app = new FauxApp());
        assertEquals("The Faux Exchange Server", app.main.getTitle());
        click("View Order Book");                       // no exchange yet: nothing happens
        assertNull(app.current);

        click("Open Exchange");
        // The faux exchange opens five books and shows the first security's name.
        assertEquals(5, app.books.length);
        assertEquals("Torsten, Inc.", app.currentSecurityLbl.getText());
        click("Break Trading");
        assertTrue(everyBook(app.books, BreakState.class));
        click("Start Trading");
        assertTrue(everyBook(app.books, TradingState.class));

        // invokeLater returns at once, so the test thread can go on to look for the dialog even if
        // the click is still running while the dialog is open.
        SwingUtilities.invokeLater(() -> button("Select Security").doClick());
        waitFor("the security dialog", 10000, () -> window("Select a Security to View") != null);
        JDialog select = (JDialog) window("Select a Security to View");
        SwingUtilities.invokeAndWait(() -> {
            JList list = (JList) find(select.getContentPane(), c -> c instanceof JList);
            // Picks the last security in the list, then clicks the dialog's first button;
            // app.current then holds that security's book.
            list.setSelectedIndex(list.getModel().getSize() - 1);
            ((AbstractButton) find(select.getContentPane(), c -> c instanceof AbstractButton)).doClick();
        });
        String chosen = app.current.getSecurity().getSymbol();
        assertEquals(chosen, app.currentSecurityLbl.getText());

        click("Open Electronic Ordering");
        waitFor("orders on the current book", 20000, () -> app.current.buyOrders.size() + app.current.sellOrders.size() > 0);
        waitFor("a sampled price of the current book", 30000, () -> {
            // Passes only when the sampled prices at the current book's index, among the first
            // five, are not empty.
            for (int i = 0; i < 5; i++)
                if (app.current == app.books[i] && app.prices[i].size() > 0) return true;
            return false;
        });
        click("View Security Prices");
        assertNotNull(window("Trade Log"));

        click("View Order Book");
        JDialog dialog = (JDialog) window(chosen + " Order Book");
        assertNotNull(dialog);
        // Row 0 begins with the Last Price label, so more than one row means orders are listed.
        JTable table = (JTable) find(dialog.getContentPane(), c -> c instanceof JTable);
        assertEquals("Last Price", table.getValueAt(0, 0));
        assertTrue(table.getRowCount() > 1);
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(dialog.getContentPane(),
            c -> c instanceof AbstractButton && "Refresh Display".equals(((AbstractButton) c).getText()))).doClick());
        // The table is looked up again after Refresh Display, in case the refresh replaced it.
        assertEquals("Last Price", ((JTable) find(dialog.getContentPane(), c -> c instanceof JTable)).getValueAt(0, 0));
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(dialog.getContentPane(),
            c -> c instanceof AbstractButton && "Close Display".equals(((AbstractButton) c).getText()))).doClick());
        assertTrue(!dialog.isShowing());
    }
}
