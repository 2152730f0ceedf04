package unnamed;

import processing.core.PMIDlet;

/**
 * Tron light-cycle simulation.
 */
public class tron2
        extends PMIDlet {

    /**
     * Setup method - initialize application state
     */
 public final void a() {
        
        // Grid size comes from setDefaults in the constructor; the grid must exist before any
        // trail is created or stepped, since trails read and write it.
        occupied = new boolean[gridWidth][gridHeight];
        for( int x = 0; x < gridWidth; x++ ) {
            for( int y = 0; y < gridHeight; y++ ) {
                occupied[ x ][ y ] = false;
            }
        }
        // Ten trails, each stepped once a frame by b().
        trails = new TronTrail[10];
        for( int i = 0; i < trails.length; i++ ) {
            trails[ i ] = new TronTrail( 
                    this, b_2( gridWidth - 2 ) + 1, b_2( gridHeight - 2 ) + 1, b_2(3) );
        }
        // The grid is drawn around this point, half of k and l.
        centerX = k >> 1;
        centerY = l >> 1;
        g();
    }

   

    /**
     * Draws the center squares and advances every trail by one step.
     */
    public final void b() {
        b( 255 );
        a( 100, 100, 255 );
        b( centerX - 50, centerY - 50, 100, 100 );
        a( 200, 200, 255 );
        b( centerX-60, centerY-60, 120, 120 );
        // Each trail steps and draws before the next one steps, so later trails see cells marked
        // earlier in the same frame.
        for( int i = 0; i < trails.length; i++ ) {
            trails[i].step();
            if( running )
                trails[i].draw();
        }
        /* if not running draw every occupied grid cell instead */
        if( !running )
            d();
    }


    /**
     * Toggles between drawing the trails and drawing the occupied cells.
     */
      public final void c() {
        running = !running;

    }

    /**
     * Draws a point for every occupied cell inside the border.
     */
      public final void d() {
        c( 0 );
        // Border rows and columns are skipped. Cell x maps to centerX + 2·(x − gridWidth/2), so in
        // a 50-wide grid x=30 lands 10 pixels right of centre.
        for( int x = 1; x < gridWidth - 1; x++ ) {
            for( int y = 1; y < gridHeight - 1; y++ ) {
                if( occupied[ x ][ y ] )
                    a( centerX + ( x - ( gridWidth >> 1 ) << 1 ),
                            centerY + ( y - ( gridHeight >> 1 ) << 1 ) );
            }
        }
    }

    public TronTrail[] trails;
    public boolean[][] occupied;
    public boolean running;
    public int gridWidth, gridHeight, centerX, centerY;

    private final void setDefaults() {
        running=true;
        this.gridWidth = 50;
        this.gridHeight = 50;
       
    }

    public tron2() {
        setDefaults();
    }
}
