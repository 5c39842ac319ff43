package pritatix.intermediaries.orderbook;

/**
 * Abstracts the x-y plotting of a place like this...
 *
 * Name		xyGraph
 * Reference	xyGraph
 *
 */

class xyGraph {

  public int XMIN;		// domain min
  public int XMAX;		// domain max
  public int YMIN;		// range min
  public int YMAX;		// range max
  double Xscale;
  double Yscale;
  public int [] domain;		// x (domain)
  public int [] range;		// y (range)
  public int xticks = 8;	// number of x-axes price pts. shown
  public int yticks = 8;	// number of y-axes price pts. shown

/**
 * Domain stays null here, and XMIN, XMAX and Xscale stay 0.
 */
public xyGraph(int[] rng) {		// range specified, domain defaults .
  this.range=rng;
  YMIN = getMin(rng);
  YMAX = getMax(rng);
  Yscale = getScale(rng,300);
}

public xyGraph(int[] dom, int[] rng) {	// domain and range specified.
  this.domain=dom;
  this.range=rng;
  XMIN = getMin(dom);
  XMAX = getMax(dom);
  YMIN = getMin(rng);
  YMAX = getMax(rng);
  Xscale = getScale(dom,300);
  Yscale = getScale(rng,300);
}

/**
 * An empty array throws ArrayIndexOutOfBoundsException at nums[0].
 */
public int getMax(int [] nums) { // returns the largest value
  int MAX = nums[0];
  for (int i = 0; i < nums.length; i++) {
    if (nums[i] > MAX) MAX = nums[i];
  }
  return MAX;
}

/**
 * An empty array throws ArrayIndexOutOfBoundsException at nums[0].
 */
public int getMin(int [] nums) { // returns the smallest value
  int MIN = nums[0];
  for (int i = 0; i < nums.length; i++) {
    if (nums[i] < MIN) MIN = nums[i];
  }
  return MIN;
}

// Summary: getScale returns an arbitrary Maxpxls divided by
// The MAX VALUE of a passed int[] data set;
//
// Ex: <-- Window = 1200 pixels wide -->
//
//
//     0         100         200 => Num pixls andMax
//     ---------------------|
//     window_pixels / MAX  = scale;
//
//                  (1200 / 200 )
//
// We are guaranteeing that the graph will fill the window,
// >> height &/or width <= window height &/or width.

public double getScale(int [] nums, int MaxPxls){
  // Double division: a maximum of 0 gives Infinity, and a negative maximum gives a negative scale.
  // In main, x max 19 gives 300/19 ≈ 15.79 and y max 8 gives 37.5.
  return (double)MaxPxls / (double)getMax(nums);
}

public static void main(String[] x) {
  int[] testx = {12,10,8,2,3,4,19,14};
  int [] testy = {1,2,3,4,5,6,7,8};

  xyGraph g = new xyGraph(testx,testy);
  System.out.println(g.XMAX);		// MAX
  System.out.println(g.YMAX);
  System.out.println(g.XMIN);
  System.out.println(g.YMIN);
  System.out.println(g.Xscale);
  System.out.println(g.Yscale);
}
}
