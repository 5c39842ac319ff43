/*
 * Runs a Swing control window for a simulated exchange. The Exchange menu builds an Exchange with
 * five securities and their order books, starts an order-generating runner plus one price-sampling
 * thread per book, and picks which book is shown and graphed. The buttons switch every book
 * between break and trading state, or open a dialog on the current book. The fields are shared
 * between the Swing event thread and the sampling threads: each WorkerThread fills its own slot of
 * prices, and handleViewPrices reads the slot of the current book. Open Exchange must come first,
 * because only createExchange sets orderThread, books and current; View Security Prices also needs
 * electronic ordering started so that the price queues exist.
 */
package pritatix.intermediaries.orderbook;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FauxApp {
    JFrame main;
    OrderRunner orderThread;
    Exchange exchange;
    OrderBook current;
    JLabel currentSecurityLbl;
    /**
     * Capacity handed to each SizedQueue when a WorkerThread is built, so changing it affects only
     * queues created afterwards.
     */
    int queueSize= 50;
    OrderBook[] books;
    /**
     * One price queue per sampling worker, indexed like books; a slot stays null until
     * handleOpenElectronicExchange builds the worker for that index, and the five slots match the
     * five securities createExchange makes.
     */
    final SizedQueue[] prices= new SizedQueue[ 5];
    
    public FauxApp() {
        main= new JFrame( "The Faux Exchange Server");
        main.getContentPane().setLayout( new BorderLayout());
        main.getContentPane().add( createComponents(), BorderLayout.CENTER);
        main.setJMenuBar( createMenu());
        // Closing the window behaves like the Exit menu item: it closes the current exchange's
        // trade log, if an exchange was opened, then ends the JVM.
        main.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e) {
                if ( exchange != null) {
                    exchange.closeLog();
                }
                System.exit( 0);
            }
        });
        main.pack();
        main.setLocation( 250, 250);
        main.setVisible( true);
        main.repaint();
    }
    
    /**
     * Every item except Exit only forwards its event to a handler method, so menu behaviour lives
     * in those handlers.
     */
    protected JMenuBar createMenu() {
        JMenuBar menu= new JMenuBar();
        JMenu main= new JMenu( "Exchange");
        main.setMnemonic( 'e');
        JMenuItem menuItem= new JMenuItem( "Open Exchange");
        menuItem.setMnemonic( 'o');
        menuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                handleOpenExchange( ae);
            }
        });
        main.add( menuItem);
        menuItem= new JMenuItem( "Open Electronic Ordering");
        menuItem.setMnemonic( 'e');
        menuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                handleOpenElectronicExchange( ae);
            }
        });
        main.add( menuItem);
        menuItem= new JMenuItem( "Select Security");
        menuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                handleSelectSecurity( ae);
            }
        });
        menuItem.setMnemonic( 's');
        main.add( menuItem);
        menuItem = new JMenuItem( "View Security Prices");
        menuItem.setMnemonic( 'v');
        menuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                handleViewPrices( ae);
            }
        });
        main.add( menuItem);
        main.addSeparator();
        menuItem= new JMenuItem( "Exit Faux Exchange");
        menuItem.setMnemonic( 'x');
        menuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                if ( exchange != null) {
                    exchange.closeLog();
                }
                System.exit( 0);
            }
        });
        main.add( menuItem);
        menu.add( main);
        return menu;
    }
    
    protected JComponent createComponents() {
        JPanel root= new JPanel();
        root.setLayout( new BorderLayout());
        JPanel north= new JPanel();
        // setCurrentBook replaces this text with the selected security's symbol.
        currentSecurityLbl= new JLabel( "No Security Selected");
        north.add( currentSecurityLbl, BorderLayout.CENTER);
        JPanel center= new JPanel();
        center.setLayout( new FlowLayout());
        JButton breakBtn= new JButton( "Break Trading");
        breakBtn.setText( "Break Trading");
        breakBtn.setMnemonic( 'b');
        breakBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                handleBreakBtn( ae);
            }
        });
        JButton tradeBtn= new JButton( "Open Trading");
        // setText overrides the constructor text, so the button reads "Start Trading".
        tradeBtn.setText( "Start Trading");
        tradeBtn.setMnemonic( 't');
        tradeBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                handleOpeningTradingBtn( ae);
            }
        });
        JButton viewOrderBookBtn= new JButton( "View Order Book");;
        viewOrderBookBtn.setText( "View Order Book");
        viewOrderBookBtn.setMnemonic( 'v');
        viewOrderBookBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                handleOrderBookBtn( ae);
            }
        });
        center.add( breakBtn);
        center.add( tradeBtn);
        center.add( viewOrderBookBtn);
        root.add( north, BorderLayout.NORTH);
        root.add( center, BorderLayout.CENTER);
        return root;
    }
    
    /**
     * The book must be non-null, because its security symbol is read straight away for the label.
     */
    protected void setCurrentBook( OrderBook book) {
        current= book;
        currentSecurityLbl.setText( book.getSecurity().getSymbol());
    }
    
    protected Exchange createExchange() {
        System.out.println( "Creating Exchange...");
        Exchange myExchange= new Exchange();
        Segment[] segs;
        int[] securityIds;
        double[] openingPrices;
        
        System.out.println( "Creating Segments...");
        // All five securities share one segment, with id 1.
        segs= new Segment[ 1];
        securityIds= new int[ 5];
        openingPrices= new double[ 5];
        segs[ 0]= new Segment( myExchange, 1);
        
        String[] symbols= new String[] {
            "Buzz Word Central", "B2B-XML-ASP",
            "Qualis ICG", "E-CliffSoftB2B.com",
            "Torsten, Inc."
        };
        
        OrderBook ob= null;
        // Worked trace: i=0 makes security id 1, "Buzz Word Central", with initializePrice(94,
        // 100.5); i=4 makes id 5 with initializePrice(98, 104.5). Each book's worker is started
        // and the book is registered before the exchange receives its segments.
        for ( int i= 0; i< 5; i++) {
            System.out.println( "Creating Security: " + (i+ 1));
            Security sec= new Security( i+ 1, symbols[ i], segs[ 0]);
            securityIds[ i]= i+ 1;
            System.out.println( "Creating an OrderBook for this Security...");
            ob= new OrderBook( sec);
            ob.initializePrice( 94+ i, 98.5+ i+ 2);
            // Opening prices are stored at the same index as the security ids, so OrderRunner
            // receives the two arrays as parallel lists.
            openingPrices[ i]= ob.getOpeningPrice();
            ob.startWorker();
            myExchange.registerOrderBook( ob);
        }
        System.out.println( "Setting Segments in Exchange...");
        myExchange.setSegments( segs);
        myExchange.openLog();
        myExchange.setLogTrades( true);
        orderThread= new OrderRunner( myExchange, securityIds, openingPrices, 0.1d, 10);
        // ob still holds the last book built, so "Torsten, Inc." is the current security right
        // after opening.
        setCurrentBook( ob);
        // books follows the order getOrderBooks returns, and worker i and prices[i] follow the
        // same order.
        books= myExchange.getOrderBooks();
        return myExchange;
    }
    
    protected void handleOpenElectronicExchange( ActionEvent ae) {
        // orderThread and books are set only by createExchange, so this handler needs Open
        // Exchange to have run first.
        orderThread.start();
        WorkerThread[] workers= new WorkerThread[ 5];
        for ( int i= 0; i< 5; i++) {
            // Each worker's constructor puts a fresh empty queue in prices[i], so sampling for
            // book i starts from this call.
            workers[ i]= new WorkerThread( this, books[ i], i);
            workers[ i].start();
        }

    }
    
    protected void handleViewPrices( ActionEvent ae) {
        int index= 0;
        // If current matches no entry, index stays 0 and the first book's prices are graphed.
        for ( int i= 0; i< books.length; i++) {
            if ( current == books[ i]) {
                index= i;
            }
        }
        Iterator iter = prices[ index].iterator();
        // The size is read before iterating so that the array can be allocated; values are copied
        // in the queue's iteration order.
        int size= prices[ index].size();
        int i= 0;
        int[] range= new int[ size];
        while ( iter.hasNext()) {
            Integer tmp= (Integer) iter.next();
            range[ i++]= tmp.intValue();
        }        
        // The graph is built from this int array, a snapshot, so samples added later do not change
        // an open graph.
        xyGraph graph= new xyGraph( range);
        Grapher g= new Grapher( graph);
        g.repaint();
    }
    
    protected void handleBreakBtn( ActionEvent ae) {
        // books stays null until an exchange has been created.
        if ( books == null) {
            return;
        }
        for ( int i= 0; i< books.length; i++) {
            // Every book goes to BREAK_STATE, which also pauses sampling, since workers record
            // prices only in TradingState.
            books[ i].obsc.setOrderBookState( OrderBookStateController.BREAK_STATE);
        }
    }
    
    protected static class WorkerThread extends Thread {
        OrderBook ob;
        int index;
        private final FauxApp app;
        
        public WorkerThread( FauxApp app, OrderBook ob, int index) {
            this.app= app;
            // Daemon threads never keep the JVM alive on their own.
            setDaemon( true);
            this.ob= ob;
            this.index= index;
            app.prices[ index]= new SizedQueue( app.queueSize);
        }
        
        public void run() {
            while ( true) {
                try {
                    // A price is sampled only while the book is trading; the int cast truncates,
                    // so 101.7 is stored as 101.
                    if ( ob.obsc.getOrderBookState() instanceof TradingState) { 
                        app.prices[ index].enqueue( new Integer( (int) ob.getLastPrice()));
                    }
                    // The sleep runs whether or not a sample was taken, so the state is checked
                    // about once per second.
                    sleep( 1000);
                }
                catch ( Exception e) {}
            }
        }
    }
    
    protected void handleOpeningTradingBtn( ActionEvent ae) {
        if ( books == null) {
            return;
        }
        for ( int i= 0; i< books.length; i++) {
            // The reverse of handleBreakBtn: every book goes to TRADING_STATE, which resumes
            // sampling.
            books[ i].obsc.setOrderBookState( OrderBookStateController.TRADING_STATE);
        }
    }
    
    protected void handleOrderBookBtn( ActionEvent ae) {
        if ( current == null) {
            return;
        }
        // The dialog title joins the symbol and "Order Book", for example "Torsten, Inc. Order
        // Book".
        OutputBookDlg dlg= new OutputBookDlg( main, current.getSecurity().getSymbol()+ " Order Book", current);
        dlg.show();
        dlg.repaint();
    }
    
    protected void handleSelectSecurity( ActionEvent ae) {
        // Before Open Exchange this menu item does nothing.
        if ( exchange != null) {
            final OrderBook[] tmpBooks= exchange.getOrderBooks();
            final Security[] securities= new Security[ tmpBooks.length];
            for ( int i= 0; i< tmpBooks.length; i++) {
                securities[ i]= tmpBooks[ i].getSecurity();
            }
            final JDialog selectDlg= new JDialog( main, "Select a Security to View");
            selectDlg.getContentPane().setLayout( new BorderLayout());
            final JList list= new JList( securities);
            // The first security is preselected, so Select has a value without the user clicking
            // the list.
            list.setSelectedIndex( 0);
            JScrollPane listPane= new JScrollPane( list);
            selectDlg.getContentPane().add( listPane, BorderLayout.CENTER);
            JButton selectBtn= new JButton( "Select");
            selectBtn.setMnemonic( 's');
            selectBtn.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent ae) {
                    Security sec= (Security) list.getSelectedValue();
                    for ( int i= 0; i< tmpBooks.length; i++) {
                        // The book is matched by identity against the array captured when the
                        // dialog opened, not against a fresh lookup.
                        if ( tmpBooks[ i].getSecurity() == sec) {
                            setCurrentBook( tmpBooks[ i]);
                        }
                    }
                    selectDlg.hide();
                }
            });
            selectDlg.getContentPane().add( selectBtn, BorderLayout.SOUTH);
            // Being modal, show blocks until the Select handler hides the dialog.
            selectDlg.setModal( true);
            selectDlg.pack();
            selectDlg.setLocation( 300, 300);
            selectDlg.show();
        }
    }
    
    protected void handleOpenExchange( ActionEvent ae) {
        // The exchange opened before, if any, is replaced: its trade log is closed.
        if ( exchange != null) {
            exchange.closeLog();
        }
        exchange= createExchange();
    }
    
    /**
     * Only builds and shows the window; no exchange exists until the Open Exchange menu item is
     * used.
     */
    public static void main( String[] args) {
        new FauxApp();
    }
}
