/*
 * Holds one queued order and a flag: true asks the book's worker thread to add it, false to delete
 * it.
 */
package pritatix.intermediaries.orderbook;

class OrderRequest
{

   boolean isInsertRequest;
   Order order;

   public OrderRequest(Order o, boolean isInsertRequest)
   {
      order = o;
      this.isInsertRequest = isInsertRequest;
   }

   public boolean isInserting()
   {
      return isInsertRequest;
   }

   public Order getOrder()
   {
      return order;
   }

}
