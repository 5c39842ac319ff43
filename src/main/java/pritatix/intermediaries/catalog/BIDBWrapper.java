/*
 * Keeps a per-agent MySQL table of trade proposals, each stored as rows of quantity one, and
 * answers catalog queries against it. A static initializer opens one shared connection, and every
 * query runs through getData. The constructor drops and recreates the table, so each new instance
 * starts empty. After init registers the two services, get_data messages return matching rows, and
 * actualize_db_proposal messages insert or delete unit rows until the sender's stored quantity per
 * factor and type matches the incoming proposal.
 */
package pritatix.intermediaries.catalog;

import pritatix.BIntermediaryAgent;
import pritatix.negotiation.Proposal;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BIDBWrapper extends BIntermediaryAgent {
  String CLASS_NAME = "ObservableExtDataBase";
  /**
   * Shared by all instances; stays null if opening fails, and then getData returns null for every
   * call.
   */
  private static java.sql.Connection c = null;
  
  static {
    // initialization
    try {
      // A driver load failure is only logged, and the connection attempt below still runs.
      Class.forName("org.gjt.mm.mysql.Driver").newInstance();
    }
    catch (Exception e) {
      System.err.println ("Unable to load driver.");
      e.printStackTrace ();
    }

    try {
      // open the connection
      c = java.sql.DriverManager.getConnection("jdbc:mysql://localhost/iig?user=guest");
    }
    catch (java.sql.SQLException e) {
      e.printStackTrace ();
    } 
  }

  
  public BIDBWrapper(String name, String homePlatform, List cfg) {
    super(name, homePlatform, cfg);
    String METHOD_NAME = "ObservableDataBase()";
    // Dropping first lets the create start from an empty table; a missing table only makes getData
    // print the SQLException and return null, so the constructor continues.
    getData("Drop table proposal"+getAgentShortName()+";");
    // store proposals
    getData("create table proposal"+getAgentShortName()+" ("+
        "proposalid int not null default 0 auto_increment,"+
        "agentid text NOT NULL,"+
        "type ENUM('bid','offer') NOT NULL,"+
        "quantity int UNSIGNED NOT NULL,"+
        "factorid int UNSIGNED NOT NULL REFERENCES factors(factorid),"+
        "money int NOT NULL,"+
        "primary key(proposalid)"+
      ");");
    } // end Constructor.

  
 protected boolean interpretInit(Message currentMessage) {
    String METHOD_NAME = "interpretInit()";
    boolean done = true;
    // Registers the get_data and actualize_db_proposal service names with the amr recipient; the
    // result is always true.
    super.interpretInit(currentMessage);
    LinkedList v = new LinkedList();
    v.add("get_data");
    v.add("actualize_db_proposal");
    Message message = new SingleMessage("register_service", "amr", v);
    super.sendMessage(message);
    return done;
  }

  // executes an SQL statement and returns its result set
  private ResultSet execute (String sSQL) {
    String METHOD_NAME = "execute()";

    try {
      java.sql.Statement s = c.createStatement ();
      s.execute(sSQL);
      return s.getResultSet();
    }
    catch (java.sql.SQLException e) {
        // Failing drop statements are expected when the table does not exist yet, so they return
        // null without logging.
        if ( sSQL.toLowerCase().startsWith("drop table") )
            return null;
        printOut(CLASS_NAME, 1, METHOD_NAME, "SQL EXCEPTION="+sSQL);
        printOut(CLASS_NAME, 1, METHOD_NAME, "SQL EXCEPTION ="+e.getMessage());
        printOut(CLASS_NAME, 1, METHOD_NAME, "SQL SQLState ="+e.getSQLState());
        printOut(CLASS_NAME, 1, METHOD_NAME, "SQL VendorError ="+e.getErrorCode());
        e.printStackTrace ();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return null;  // if error 
  }

  
  /** received message to find data in catalog data base: the content names the proposal type
   * ("BID" or "ASK"), the factor ID and the limit price; the query is the catalog's own
  */
  
  protected boolean interpretGetData(Message currentMessage) {
    String METHOD_NAME = "interpretGetData()";
    ArrayList sqlRequest = (ArrayList) currentMessage.getContent();
    // Content index 0 picks the branch, while indexes 1 and 2 (factor ID, limit price) are bound
    // to the placeholders; for example BID, 7, 50 returns BID rows for factor 7 priced at most 50,
    // highest first, and any other type returns ASK rows priced at least the limit, lowest first.
    String sSQL = "select distinct agentID, MIN(money), factorid as money,type from proposal" + getAgentShortName() +
      ("BID".equals(sqlRequest.get(0)) ? " where type='BID' and factorid=? and money <=? and quantity >=1 group by 1,3,4 order by money DESC;"
                                       : " where type='ASK' and factorid=? and money >=? and quantity <=1 group by 1,3,4 order by money;");

    ArrayList v = getData(sSQL, sqlRequest.get(1), sqlRequest.get(2));

    // The reply is sent even when getData returned null.
    sendMessage(currentMessage.createReply("data_base_response", v));
    return true;
  }
  
 /** update data in db accourding to the AgentPossitionObservable mesure
  */
  
  protected boolean interpretActualizeDbProposal(Message currentMessage) {
    String METHOD_NAME = "interpretActualizeDbProposal()";
    ArrayList stock = (ArrayList)currentMessage.getContent();
    String sSQL = "";

    // A message without content is not handled and reports false.
    if (stock == null) {
      // I cant handle
      return false;

    } else {
     	for (int i = 0; i < stock.size(); i++) { // for all positions
     	  Proposal p = (Proposal)stock.get(i);
          int iType = p.getType();
          
          // Sums the quantity the sender already has stored for this factor and type.
          sSQL = "select sum(quantity), factorID from proposal"+getAgentShortName();
          sSQL = sSQL +" where agentID='" + currentMessage.getSender() + "' and factorID=" + p.getFactorID() + " and type='"+Proposal.typeText[iType]+"' group by 2";
          ArrayList vData = getData(sSQL);
          
     	  int iCount = p.getQuantity();
          // quantity minus already mentioned proposals
    	  if (vData != null && vData.size() > 1 && ((ArrayList)vData.get(1)).get(0) != null)
            iCount -= Integer.parseInt(""+((ArrayList)vData.get(1)).get(0));
            
          // Example: incoming quantity 5 with 3 stored gives 2 inserts; incoming 1 with 3 stored
          // gives -2, so the else branch deletes two rows; 0 runs neither loop.
          if (iCount > 0) {
              // Update data base - proposal as set of 1-quantity
              sSQL = "INSERT INTO proposal" + getAgentShortName();
              sSQL = sSQL + " VALUES ";
              // Builds one multi-row INSERT with a NULL id per row, so auto_increment assigns the
              // key and each row holds quantity 1.
              for (int j = 0; j < iCount; j++) {
                		sSQL = sSQL + "(NULL, '" + currentMessage.getSender() + "', '" + Proposal.typeText[iType] + "', 1, " +
                			p.getFactorID() + ", " + p.getUnitPrice() + ")";
                if (j < iCount - 1)
                	sSQL = sSQL + ", ";
                else
                	sSQL = sSQL + ";";
                }

                getData(sSQL);
              } // update DB
              else {
                // remove proposals
                for (int j = iCount; j < 0; j++) {
            	    // LIMIT 1 removes one unit row per pass; rows are matched on unit price too,
            	    // so stored rows at a different price stay.
            	    sSQL = "DELETE FROM proposal"+getAgentShortName();
                    sSQL = sSQL + " WHERE agentid='" + currentMessage.getSender() + "' and type='" + Proposal.typeText[iType] +
                		"' and quantity=1 and factorID="+ p.getFactorID() + " and money="+ p.getUnitPrice() + " LIMIT 1;";
                  printOut( CLASS_NAME,3, METHOD_NAME, "DELETE SQL ="+sSQL);
                  getData(sSQL);
                  }
              }
            } // for all positions
       // Returns true even if individual statements failed.
       return(true);
       } // else is something for update
    }


  /** extract data from data base
   * builds separate elements like fild names, fild table and values like vector
   * @param sSQL - SQL request
   * @param params - the values of its ? placeholders, in order
   * @return data like strings
   */
  
  public static ArrayList getData(String sSQL, Object... params) {
    // The result lists column names first, then one list per row; null comes back when there is no
    // connection, when the statement gives no result set (DDL, INSERT, DELETE), or on
    // SQLException.
    if (c == null) // if no connection
        return null;
    ArrayList result = new ArrayList();
    ArrayList vRow = null;

    // Try-with-resources closes the statement, and with it its result set; params bind in order to
    // 1-based placeholders.
    try (java.sql.PreparedStatement s = c.prepareStatement(sSQL)) {
      for (int i = 0; i < params.length; i++)
        s.setObject(i + 1, params[i]);
      s.execute();
      java.sql.ResultSet rs = s.getResultSet();
      if (rs == null) {
        return null;
      }

      String cv;

      java.sql.ResultSetMetaData rsmd = rs.getMetaData();
      int cc = rsmd.getColumnCount();

      vRow = new ArrayList();
      for (int i = 1; i <= cc; i++)
         vRow.add(rsmd.getColumnName(i));
      result.add(vRow);

      while(rs.next()) {
        vRow = new ArrayList();
        for(int i = 1; i <= cc; i++) {
             // Every column is read as a string whatever its SQL type; SQL NULL becomes null.
             cv = rs.getString(i);
             vRow.add(cv);
          }
        result.add(vRow);
      }
      return(result);
    } catch(java.sql.SQLException e) {
      System.out.println ("SQLException0: " + sSQL);
      System.out.println ("SQLException1: " + e.getMessage());
      System.out.println ("SQLState:     " + e.getSQLState());
      System.out.println ("VendorError:  " + e.getErrorCode());
      e.printStackTrace();
    }
    return null;
  }// getData()
}
