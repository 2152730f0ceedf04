/*
 * Keeps a 50-entry trail of grid cells, with the newest position at index head, and moves it one
 * cell per step over the occupied grid it shares with its tron2 game. step marks the head cell
 * occupied, then moves or turns, wraps the head inside the border, shifts every position one index
 * toward the tail and updates the tail cell's occupancy. draw then renders consecutive positions
 * as line segments, scaled around the game's center.
 */
package unnamed;

public final class TronTrail {

    public final void step() {
        int x = xs[ head ];
        int y = ys[ head ];
        game.occupied[ x ][ y ]
                = true ;
        // Directions 0 to 3 move +x, +y, -x and -y. A blocked move leaves the head in place and
        // turns to the next direction, so four blocked steps bring it full circle.
        switch( direction ) {
            case 0:
                if( !game.occupied[ x + 1 ][ y ] )
                    xs[ head ]++;
                else
                    direction = ( direction + 1 ) % 4;
                break;
            case 1:
                if( !game.occupied[ x ][ y + 1] )
                    ys[ head ]++;
                else
                    direction = ( direction + 1 ) % 4;
                break;
            case 2:
                if( !game.occupied[ x - 1 ][ y ] )
                    xs[ head ]--;
                else
                    direction = ( direction + 1 ) % 4;
                break;
            case 3:
                if( !game.occupied[ x ][ y - 1 ] )
                    ys[ head ]--;
                else
                    direction = ( direction + 1 ) % 4;
                break;
        }
        // Wrapping keeps the head in 2..size-2 (2..48 on a 50-cell grid), so the ±1 lookups on the
        // next step stay inside the array.
        if( xs[ head ] > game.gridWidth - 2 )
            xs[ head ] = 2;
        if( xs[ head ] < 2 )
            xs[ head ] = game.gridWidth - 2;
        if( ys[ head ] > game.gridHeight - 2 )
            ys[ head ] = 2;
        if( ys[ head ] < 2 )
            ys[ head ] = game.gridHeight - 2;
        // Copies each entry one index down, dropping index 0 and leaving the head's value in both
        // head-1 and head.
        for( int i = 1 ; i < length; i++ ) {
            xs[ i - 1 ] = xs[ i ];
            ys[ i - 1 ] = ys[ i ];
        }

        // free the tail cell once the tail has moved
        if (xs[ 0 ] == xs[ 1 ] && ys[ 0 ] == ys[ 1 ])
        {
            // The two oldest entries are equal while the trail still grows from its start cell, or
            // after a blocked step left a duplicate, so that cell stays marked.
            game.occupied[ xs[ 0 ] ][ ys[ 0 ] ] = true ;
        }
       
        else
        {
            game.occupied[ xs[ 0 ] ][ ys[ 0 ] ] = false ;
        }
 
       
    }

    public final void draw() {

        
        for( int i = 1; i < length; i++ ) {
            if( tron2.a_3( xs[ i-1 ] - xs[ i ] ) < 2
                    && tron2.a_3( ys[ i-1 ] - ys[ i ] ) < 2 ) {
                                
                // With head 49, 210 / head is 4 in integer arithmetic, so the first two arguments
                // fall from 216 at i 1 to 24 at i 49.
                game.a( 230 - ( 210 / head * i + 10 ),
                        230 - ( 210 / head * i + 10 ), 255 );
                // Shift binds looser than minus, so each cell maps to twice its offset from the
                // grid's middle: x 30 on a 50-wide grid lands 10 pixels right of centerX.
                game.a( game.centerX + ( xs[ i-1 ]
                        - ( game.gridWidth >> 1 ) << 1 ),
                        game.centerY + ( ys[ i-1 ]
                        - ( game.gridHeight >> 1 ) << 1 ),
                        game.centerX + ( xs[ i ] - ( game.gridWidth >> 1 ) << 1 ),
                        game.centerY + ( ys[ i ] - ( game.gridHeight >> 1 ) << 1 ) );
            }
        }
        
    }
    public int direction, length, head;
    public int[] xs, ys;
    public final tron2 game;

    public TronTrail( final tron2 game, int x, int y, int direction ) {
        this.game = game;
        this.length = 50;
        this.head = this.length - 1;
        this.xs = new int[ this.length ];
        this.ys = new int[ this.length ];
        this.direction = direction;
        // Every entry starts on the same cell, so the trail grows out of one point.
        for( int i = 0; i < this.length; i++ ) {
            this.xs[ i ] = x;
            this.ys[ i ] = y;
        }
    }
}
