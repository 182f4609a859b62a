/*
 * Interface whose single method, a(), returns an e8.b_2 instance.
 */
package h8;

public interface b_2 {

  e8.b_2 a();
}
