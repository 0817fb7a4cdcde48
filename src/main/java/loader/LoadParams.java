package loader;

/** Where loaded items go: offset -1 replaces the list (refresh), 0 or more inserts them there. */
public class LoadParams {

    public int offset;
}
