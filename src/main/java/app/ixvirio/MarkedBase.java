/*
 * Holds a private marked flag readable through isMarked, and a final subclass that adds a readable
 * JsonUtilsKt reference; no setter or constructor is declared here.
 */
package app.ixvirio;

public abstract class MarkedBase {
    private boolean marked;
    
    public final boolean isMarked() {
        return marked;
    }
    
    public static final class MarkedImpl extends MarkedBase {
        private JsonUtilsKt inner;
        
        public final JsonUtilsKt getInner() {
            return inner;
        }
    }
}
