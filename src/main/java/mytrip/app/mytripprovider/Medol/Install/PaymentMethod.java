package mytrip.app.mytripprovider.Medol.Install;

/**
 * Gson model of a payment method in the install data; the app reads none of its fields.
 */
public class PaymentMethod {
}
