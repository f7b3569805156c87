/*
        Code summary, for the parts that I've thought about commenting:
                main               - the part that runs if not used as a applet - usefull for debugging 
                binaryToBigInt     - converts a binary digit string to a BigInteger
                encodeText         - converts the text to be encrypted into extended ascii, with each character converted into a 8 digit binary string. Each two characters are then assigned a number by converting the 16 bit binary string produced to a BigInteger.
                decodeText         - basically, the above process in reverse.
                RSA                - as self-explanatory as it gets.
                setKey, setN       - they're both set to BigInteger
                generatePrime      - the function to generate prime numbers, one bit longer than the length given, tested with PRIME_CERTAINTY
        
        
*/               
public class GH_RSA extends java.applet.Applet implements Runnable {

        /**
         * Certainty passed to the BigInteger prime constructor: a returned number is composite
         * with probability below 2^-20.
         */
        static int PRIME_CERTAINTY = 20;
        static java.math.BigInteger bintN, bintKey;

        public static void main() {
        }
        
        /**
         * Expects exactly four arguments; fewer throw ArrayIndexOutOfBoundsException. "E" encodes
         * the text and then raises each block to the key. "D" raises first and decodes after. Any
         * other mode prints an empty line.
         */
        public static void main (String args[]) {
            // the arguments are, in order: the mode (E or D), n, the key and the text
            String text = "", outtext="", key = "", n = "", mode = "";
            mode = args[0];
            n = args[1];
            key = args[2];
            text = args[3];

            // RSA reads these static fields, so both must be set before it runs. Text that is not
            // a decimal number throws NumberFormatException.
            bintN = new java.math.BigInteger(n);
            bintKey = new java.math.BigInteger(key);

            if (mode.equals("E")) {
                outtext = RSA(encodeText(text)); 
            }
            if (mode.equals("D")) {
                outtext = decodeText(RSA(text));        
            }
            System.out.println(outtext);
        }
        
        @Override
        public void init() {
        }
        @Override
        public void update(java.awt.Graphics g) {
        }
        @Override
        public void paint(java.awt.Graphics g) {
        }
        @Override
        public void start() {
        }
        @Override
        public void stop() {
        }
        public void run() {
        }
        
        /**
         * Reads the digits from the right, doubling the weight at each step; only the digit 1 adds
         * its weight. Example: "101" gives 4 + 1 = 5.
         */
        public static java.math.BigInteger binaryToBigInt(String binText) {
                int doublenum = 1;
                java.math.BigInteger textInt = java.math.BigInteger.ZERO;
                for (int i = binText.length(); i > 0; i --) {
                        if (Integer.parseInt(binText.substring(i - 1, i)) == 1) {
                                textInt = textInt.add(java.math.BigInteger.valueOf(doublenum));        
                        }
                        doublenum = doublenum + doublenum;
                }
                return textInt;
        }
        
        /**
         * Packs two characters into one number, with the first character in the high byte.
         * Example: "AB" is 01000001 01000010, which gives 16706. The numbers are joined by single
         * spaces.
         */
        public static String encodeText(String text) {
                String intermediate = "", textOut = "", chartrans="";
                int i = 0; 
                for (i = 0; i < text.length(); i = i + 1) {
                        chartrans = Integer.toBinaryString(text.charAt(i));
                        while (chartrans.length() < 8){
                                chartrans = "0" + chartrans;
                        }
                        intermediate = intermediate + chartrans;
                        // An odd i closes a pair. Every pair except the first (i = 1) gets a
                        // leading space.
                        if (i % 2 > 0) {
                                if (i > 1) textOut = textOut + " ";
                                textOut = textOut + binaryToBigInt(intermediate).toString();
                                intermediate = "";
                        }
                        // For odd-length text the last character is left alone in intermediate.
                        // Eight zero bits in front make its number equal its code, so "C" gives
                        // 67.
                        if (i == text.length() - 1 && text.length() % 2 > 0) {
                                if(i > 1) textOut = textOut + " ";
                                textOut = textOut + binaryToBigInt(("00000000" + intermediate)).toString();         
                        }
                }
                return textOut;
        }
        
        /**
         * Each number is widened to 16 bits and split into a high byte and a low byte. Zero bytes
         * are dropped, which removes the padding byte of an odd-length text: 67 gives "C" and
         * 16706 gives "AB". Each number must fit in an int.
         */
        public static String decodeText(String intermediate) {
                String text = "";
                String[] intermediates;
                intermediates = intermediate.split(" ");
                for (int i = 0; i < intermediates.length; i++) {
                        String binText = Integer.toBinaryString(Integer.parseInt(intermediates[i]));
                        while (binText.length() < 16) binText = "0" + binText;
                        // read the eight bits of each of the two bytes
                        for (int num = 0; num < 16; num = num + 8 ) {
                                
                int textInt = binaryToBigInt(binText.substring(num, (num + 8))).intValue();        
                                if (textInt > 0) {text = text + (char)textInt;}
                        }
                }
                return text;
        }
        
        
        /**
         * The same routine encrypts and decrypts; only the exponent in bintKey differs. A block
         * comes back unchanged after both steps only when it is smaller than bintN. Blocks from
         * encodeText go up to 65535.
         */
        public static String RSA (String intermediate) {
                String text = "";
                String[] intermediates;
                intermediates = intermediate.split(" "); 
                for (int i = 0; i < intermediates.length; i++) {
                        java.math.BigInteger textInt = new java.math.BigInteger(intermediates[i]);
                        textInt = textInt.modPow(bintKey, bintN);
                        
                        if (i > 0) {text = text + " ";}
                        text = text + textInt.toString();
                        
                }
                return text;
        }

        public static void setKey(String key) {
                bintKey = new java.math.BigInteger(key);
        }
        
        public static void setN(String newN){
                bintN = new java.math.BigInteger(newN);
        }
        
        /**
         * The result has bitLength + 1 bits, so 512 gives a 513-bit probable prime.
         */
        public static String generatePrime(Integer bitLength){
                java.math.BigInteger prime = new java.math.BigInteger(bitLength + 1,PRIME_CERTAINTY,new java.security.SecureRandom());
                return prime.toString();
        }
        
        public static String calculateN(String p, String q){
                java.math.BigInteger temp;
                temp = new java.math.BigInteger(p);
                temp = temp.multiply(new java.math.BigInteger(q));
                return temp.toString();
        
        }

        public static String calculateE(String p, String q, Integer bitLength){
                /** try up to 100 random odd values of e, stopping at the first one
                        that shares no common factors with (p-1)(q-1), other than 1
                **/
                java.math.BigInteger bintP = new java.math.BigInteger(p);
                java.math.BigInteger bintQ = new java.math.BigInteger(q);
                int counter = 0;
                // This is (p - 1)(q - 1). e must share no factor with it, or calculateD cannot
                // find an inverse.
                java.math.BigInteger bintFact = (bintQ.subtract(java.math.BigInteger.ONE)).multiply((bintP.subtract(java.math.BigInteger.ONE)));
                java.math.BigInteger temp;
                while (true) {
                        // setBit(0) makes every candidate odd.
                        temp = new java.math.BigInteger(bitLength, 0, new java.util.Random()).setBit(0);
                        counter++;
                        if (counter >= 100) break;
                        if (temp.gcd(bintFact).compareTo(java.math.BigInteger.ONE) == 0) break;
                }
                return temp.toString();
        }
        
        /**
         * d is the inverse of e modulo (p - 1)(q - 1). modInverse throws ArithmeticException when
         * no inverse exists. Example: p = 61 and q = 53 give 3120, and e = 17 then gives d = 2753.
         */
        public static String calculateD(String p, String q, String e) {
                java.math.BigInteger bintP = new java.math.BigInteger(p);
                java.math.BigInteger bintQ = new java.math.BigInteger(q);
                java.math.BigInteger bintE = new java.math.BigInteger(e);
                java.math.BigInteger bintFact = (bintQ.subtract(java.math.BigInteger.ONE)).multiply((bintP.subtract(java.math.BigInteger.ONE)));
                return bintE.modInverse(bintFact).toString();
        }
        
}
