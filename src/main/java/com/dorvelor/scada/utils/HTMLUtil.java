package com.dorvelor.scada.utils;

import java.util.HashMap;

/**
 * Decodes named and numeric HTML character references in a string. Anything it cannot decode is
 * copied through unchanged.
 */
public class HTMLUtil {

   /**
    * Maps an entity name, without the leading '&' and trailing ';', to its code point in decimal.
    * It is filled once on first use and only read after that.
    */
   protected static HashMap<String, Integer> m_oHtmlDecodeLookupTable = null;

   /**
    * Synchronized so the lazy table build cannot run twice or be read half-built. The decode
    * itself also runs under this class lock, so concurrent calls take turns.
    */
   public static synchronized String htmlDecode(String s) {

      // The table is filled on the first call, even when that call passes null.
      if (null == m_oHtmlDecodeLookupTable) {
         m_oHtmlDecodeLookupTable = new HashMap<String, Integer>();
         // Keys are case-sensitive: "&amp;" decodes but "&AMP;" is kept as written. These four are
         // the only entries below 128.
         m_oHtmlDecodeLookupTable.put("quot", 34); // 34 quotation mark
         m_oHtmlDecodeLookupTable.put("amp", 38); // 38 ampersand
         m_oHtmlDecodeLookupTable.put("lt", 60); // 60 less-than
         m_oHtmlDecodeLookupTable.put("gt", 62); // 62 greater-than
         // ISO 8859-1 Symbols
         m_oHtmlDecodeLookupTable.put("nbsp", 160); // 160 no-break space
         // The entry above maps nbsp to 160, a no-break space rather than 32, so decoded text may
         // not compare equal to text with plain spaces.
         m_oHtmlDecodeLookupTable.put("iexcl", 161); // 161 inverted exclamation
         m_oHtmlDecodeLookupTable.put("cent", 162); // 162 cent sign
         m_oHtmlDecodeLookupTable.put("pound", 163); // 163 pound sterling
         m_oHtmlDecodeLookupTable.put("curren", 164); // 164 general currency
         // sign
         m_oHtmlDecodeLookupTable.put("yen", 165); // 165 yen sign
         m_oHtmlDecodeLookupTable.put("brvbar", 166); // 166 broken vertical bar
         m_oHtmlDecodeLookupTable.put("sect", 167); // 167 section sign
         m_oHtmlDecodeLookupTable.put("uml", 168); // 168 umlaut
         m_oHtmlDecodeLookupTable.put("copy", 169); // 169 copyright
         m_oHtmlDecodeLookupTable.put("ordf", 170); // 170 feminine ordinal
         m_oHtmlDecodeLookupTable.put("laquo", 171); // 171 left angle quote
         m_oHtmlDecodeLookupTable.put("not", 172); // 172 not sign
         m_oHtmlDecodeLookupTable.put("shy", 173); // 173 soft hyphen
         m_oHtmlDecodeLookupTable.put("reg", 174); // 174 registered trade
         m_oHtmlDecodeLookupTable.put("macr", 175); // 175 macron
         m_oHtmlDecodeLookupTable.put("deg", 176); // 176 degree sign
         m_oHtmlDecodeLookupTable.put("plusmn", 177); // 177 plus-minus sign
         m_oHtmlDecodeLookupTable.put("sup2", 178); // 178 superscript 2
         m_oHtmlDecodeLookupTable.put("sup3", 179); // 179 superscript 3
         m_oHtmlDecodeLookupTable.put("acute", 180); // 180 acute accent
         m_oHtmlDecodeLookupTable.put("micro", 181); // 181 micro sign
         m_oHtmlDecodeLookupTable.put("para", 182); // 182 pilcrow
         m_oHtmlDecodeLookupTable.put("middot", 183); // 183 middle dot
         m_oHtmlDecodeLookupTable.put("cedil", 184); // 184 spacing cedilla
         m_oHtmlDecodeLookupTable.put("sup1", 185); // 185 superscript 1
         m_oHtmlDecodeLookupTable.put("ordm", 186); // 186 masculine ordinal
         m_oHtmlDecodeLookupTable.put("raquo", 187); // 187 right angle quote
         m_oHtmlDecodeLookupTable.put("frac14", 188); // 188 one-fourth
         m_oHtmlDecodeLookupTable.put("frac12", 189); // 189
                                                                                      // one-half
         m_oHtmlDecodeLookupTable.put("frac34", 190); // 190 three-fourths
         m_oHtmlDecodeLookupTable.put("iquest", 191); // 191 inverted question
         // Capital and small letters are separate keys, such as "Agrave" here and "agrave" further
         // down.
         m_oHtmlDecodeLookupTable.put("Agrave", 192); // 192 capital A, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("Aacute", 193); // 193 capital A, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("Acirc", 194); // 194 capital A,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("Atilde", 195); // 195 capital A,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put("Auml", 196); // 196 capital A,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("Aring", 197); // 197 capital A, ring
         m_oHtmlDecodeLookupTable.put("AElig", 198); // 198 capital AE
                                                                                     // diphthong (ligature)
         m_oHtmlDecodeLookupTable.put("Ccedil", 199); // 199 capital C,
                                                                                      // cedilla
         m_oHtmlDecodeLookupTable.put("Egrave", 200); // 200 capital E,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put("Eacute", 201); // 201 capital E,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put("Ecirc", 202); // 202 capital E,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("Euml", 203); // 203 capital E,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("Igrave", 204); // 204 capital I,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put("Iacute", 205); // 205 capital I,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put("Icirc", 206); // 206 capital I,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("Iuml", 207); // 207 capital I,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("ETH", 208); // 208 capital Eth,
                                                                                   // Icelandic
         m_oHtmlDecodeLookupTable.put("Ntilde", 209); // 209 capital N,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put("Ograve", 210); // 210 capital O,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put("Oacute", 211); // 211 capital O,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put("Ocirc", 212); // 212 capital O,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("Otilde", 213); // 213 capital O,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put("Ouml", 214); // 214 capital O,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("times", 215); // 215 multiply sign
         m_oHtmlDecodeLookupTable.put("Oslash", 216); // 216 capital O, slash
         m_oHtmlDecodeLookupTable.put("Ugrave", 217); // 217 capital U,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put("Uacute", 218); // 218 capital U,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put("Ucirc", 219); // 219 capital U,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("Uuml", 220); // 220 capital U,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("Yacute", 221); // 221 capital Y,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put("THORN", 222); // 222 capital THORN,
                                                                                     // Icelandic
         m_oHtmlDecodeLookupTable.put("szlig", 223); // 223 small sharp s,
                                                                                     // German (sz ligature)
         m_oHtmlDecodeLookupTable.put("agrave", 224); // 224 small a, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("aacute", 225); // 225 small a, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("acirc", 226); // 226 small a,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("atilde", 227); // 227 small a,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put("auml", 228); // 228 small a,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("aring", 229); // 229 small a, ring
         m_oHtmlDecodeLookupTable.put("aelig", 230); // 230 small ae
                                                                                     // diphthong (ligature)
         m_oHtmlDecodeLookupTable.put("ccedil", 231); // 231 small c, cedilla
         m_oHtmlDecodeLookupTable.put("egrave", 232); // 232 small e, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("eacute", 233); // 233 small e, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("ecirc", 234); // 234 small e,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("euml", 235); // 235 small e,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("igrave", 236); // 236 small i, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("iacute", 237); // 237 small i, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("icirc", 238); // 238 small i,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("iuml", 239); // 239 small i,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("eth", 240); // 240 small eth,
                                                                                   // Icelandic
         m_oHtmlDecodeLookupTable.put("ntilde", 241); // 241 small n,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put("ograve", 242); // 242 small o, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("oacute", 243); // 243 small o, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("ocirc", 244); // 244 small o,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("otilde", 245); // 245 small o,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put("ouml", 246); // 246 small o,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("divide", 247); // 247 divide sign
         m_oHtmlDecodeLookupTable.put("oslash", 248); // 248 small o, slash
         m_oHtmlDecodeLookupTable.put("ugrave", 249); // 249 small u,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put("uacute", 250); // 250 small u, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("ucirc", 251); // 251 small u,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put("uuml", 252); // 252 small u,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put("yacute", 253); // 253 small y, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put("thorn", 254); // 254 small thorn,
                                                                                     // Icelandic
         m_oHtmlDecodeLookupTable.put("yuml", 255); // 255 small y,
                                                                                    // dieresis or umlaut mark
         // Latin Extended-A
         m_oHtmlDecodeLookupTable.put("OElig", 338); // capital ligature OE
         // Every value from here down is below 0x10000, so casting it to char loses nothing.
         m_oHtmlDecodeLookupTable.put("oelig", 339); // small ligature OE
         m_oHtmlDecodeLookupTable.put("Scaron", 352); // capital S with caron
         m_oHtmlDecodeLookupTable.put("scaron", 353); // small S with caron
         m_oHtmlDecodeLookupTable.put("Yuml", 376); // capital Y with diaeresis
         // Spacing Modifier Letters
         m_oHtmlDecodeLookupTable.put("fnof", 402); // small f with hook
         m_oHtmlDecodeLookupTable.put("circ", 710); // modifier letter
                                                                                    // circumflex accent
         m_oHtmlDecodeLookupTable.put("tilde", 732); // small tilde
         // Greek
         m_oHtmlDecodeLookupTable.put("Alpha", 913); // capital Alpha
         m_oHtmlDecodeLookupTable.put("Beta", 914); // capital Beta
         m_oHtmlDecodeLookupTable.put("Gamma", 915); // capital Gamma
         m_oHtmlDecodeLookupTable.put("Delta", 916); // capital Delta
         m_oHtmlDecodeLookupTable.put("Epsilon", 917); // capital Epsilon
         m_oHtmlDecodeLookupTable.put("Zeta", 918); // capital Zeta
         m_oHtmlDecodeLookupTable.put("Eta", 919); // capital Eta
         m_oHtmlDecodeLookupTable.put("Theta", 920); // capital Theta
         m_oHtmlDecodeLookupTable.put("Iota", 921); // capital Iota
         m_oHtmlDecodeLookupTable.put("Kappa", 922); // capital Kappa
         m_oHtmlDecodeLookupTable.put("Lambda", 923); // capital Lambda
         m_oHtmlDecodeLookupTable.put("Mu", 924); // capital Mu
         m_oHtmlDecodeLookupTable.put("Nu", 925); // capital Nu
         m_oHtmlDecodeLookupTable.put("Xi", 926); // capital Xi
         m_oHtmlDecodeLookupTable.put("Omicron", 927); // capital Omicron
         m_oHtmlDecodeLookupTable.put("Pi", 928); // capital Pi
         m_oHtmlDecodeLookupTable.put("Rho", 929); // capital Rho
         // there is no Sigmaf, and no U+03A2 character either
         m_oHtmlDecodeLookupTable.put("Sigma", 931); // capital Sigma
         m_oHtmlDecodeLookupTable.put("Tau", 932); // capital Tau
         m_oHtmlDecodeLookupTable.put("Upsilon", 933); // capital Upsilon
         m_oHtmlDecodeLookupTable.put("Phi", 934); // capital Phi
         m_oHtmlDecodeLookupTable.put("Chi", 935); // capital Chi
         m_oHtmlDecodeLookupTable.put("Psi", 936); // capital Psi
         m_oHtmlDecodeLookupTable.put("Omega", 937); // capital Omega
         m_oHtmlDecodeLookupTable.put("alpha", 945); // small alpha
         m_oHtmlDecodeLookupTable.put("beta", 946); // small beta
         m_oHtmlDecodeLookupTable.put("gamma", 947); // small gamma
         m_oHtmlDecodeLookupTable.put("delta", 948); // small delta
         m_oHtmlDecodeLookupTable.put("epsilon", 949); // small epsilon
         m_oHtmlDecodeLookupTable.put("zeta", 950); // small zeta
         m_oHtmlDecodeLookupTable.put("eta", 951); // small eta
         m_oHtmlDecodeLookupTable.put("theta", 952); // small theta
         m_oHtmlDecodeLookupTable.put("iota", 953); // small iota
         m_oHtmlDecodeLookupTable.put("kappa", 954); // small kappa
         m_oHtmlDecodeLookupTable.put("lambda", 955); // small lambda
         m_oHtmlDecodeLookupTable.put("mu", 956); // small mu
         m_oHtmlDecodeLookupTable.put("nu", 957); // small nu
         m_oHtmlDecodeLookupTable.put("xi", 958); // small xi
         m_oHtmlDecodeLookupTable.put("omicron", 959); // small omicron
         m_oHtmlDecodeLookupTable.put("pi", 960); // small pi
         m_oHtmlDecodeLookupTable.put("rho", 961); // small rho
         m_oHtmlDecodeLookupTable.put("sigmaf", 962); // small final sigma
         m_oHtmlDecodeLookupTable.put("sigma", 963); // small sigma
         m_oHtmlDecodeLookupTable.put("tau", 964); // small tau
         m_oHtmlDecodeLookupTable.put("upsilon", 965); // small upsilon
         m_oHtmlDecodeLookupTable.put("phi", 966); // small phi
         m_oHtmlDecodeLookupTable.put("chi", 967); // small chi
         m_oHtmlDecodeLookupTable.put("psi", 968); // small psi
         m_oHtmlDecodeLookupTable.put("omega", 969); // small omega
         m_oHtmlDecodeLookupTable.put("thetasym", 977); // small theta
                                                                                        // symbol
         m_oHtmlDecodeLookupTable.put("upsih", 978); // upsilon with hook
                                                                                     // symbol
         m_oHtmlDecodeLookupTable.put("piv", 982); // pi symbol
         // General Punctuation
         m_oHtmlDecodeLookupTable.put("ensp", 8194); // en space
         m_oHtmlDecodeLookupTable.put("emsp", 8195); // em space
         m_oHtmlDecodeLookupTable.put("thinsp", 8201); // thin space
         // These four decode to invisible formatting characters, so the output can hold characters
         // that display as nothing.
         m_oHtmlDecodeLookupTable.put("zwnj", 8204); // zero width non-joiner
         m_oHtmlDecodeLookupTable.put("zwj", 8205); // zero width joiner
         m_oHtmlDecodeLookupTable.put("lrm", 8206); // left-to-right mark
         m_oHtmlDecodeLookupTable.put("rlm", 8207); // right-to-left mark
         m_oHtmlDecodeLookupTable.put("ndash", 8211); // en dash
         m_oHtmlDecodeLookupTable.put("mdash", 8212); // em dash
         m_oHtmlDecodeLookupTable.put("lsquo", 8216); // left single quotation
                                                                                      // mark
         m_oHtmlDecodeLookupTable.put("rsquo", 8217); // right single
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put("sbquo", 8218); // single low-9
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put("ldquo", 8220); // left double
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put("rdquo", 8221); // right double
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put("bdquo", 8222); // double low-9
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put("dagger", 8224); // dagger
         m_oHtmlDecodeLookupTable.put("Dagger", 8225); // double dagger
         m_oHtmlDecodeLookupTable.put("bull", 8226); // bullet
         m_oHtmlDecodeLookupTable.put("hellip", 8230); // horizontal ellipsis
         m_oHtmlDecodeLookupTable.put("permil", 8240); // per mille sign
         m_oHtmlDecodeLookupTable.put("prime", 8242); // minutes
         m_oHtmlDecodeLookupTable.put("Prime", 8243); // seconds
         m_oHtmlDecodeLookupTable.put("lsaquo", 8249); // single left-pointing
                                                                                       // angle quotation
         m_oHtmlDecodeLookupTable.put("rsaquo", 8250); // single
                                                                                       // right-pointing angle
                                                                                       // quotation mark;
         m_oHtmlDecodeLookupTable.put("oline", 8254); // overline
         m_oHtmlDecodeLookupTable.put("frasl", 8260); // fraction slash
         // Letterlike Symbols
         m_oHtmlDecodeLookupTable.put("euro", 8364); // euro sign
         m_oHtmlDecodeLookupTable.put("image", 8465); // black-letter capital I
         m_oHtmlDecodeLookupTable.put("weierp", 8472); // script capital P
         m_oHtmlDecodeLookupTable.put("real", 8476); // black-letter capital R
         m_oHtmlDecodeLookupTable.put("trade", 8482); // trademark sign
         m_oHtmlDecodeLookupTable.put("alefsym", 8501); // alef symbol
         // Arrows
         m_oHtmlDecodeLookupTable.put("larr", 8592); // leftwards arrow
         m_oHtmlDecodeLookupTable.put("uarr", 8593); // upwards arrow
         m_oHtmlDecodeLookupTable.put("rarr", 8594); // rightwards arrow
         m_oHtmlDecodeLookupTable.put("darr", 8595); // downwards arrow
         m_oHtmlDecodeLookupTable.put("harr", 8596); // left right arrow
         m_oHtmlDecodeLookupTable.put("crarr", 8629); // downwards arrow with
                                                                                      // corner leftwards
         m_oHtmlDecodeLookupTable.put("lArr", 8656); // leftwards double
                                                                                     // arrow
         m_oHtmlDecodeLookupTable.put("uArr", 8657); // upwards double arrow
         m_oHtmlDecodeLookupTable.put("rArr", 8658); // rightwards double
                                                                                     // arrow
         m_oHtmlDecodeLookupTable.put("dArr", 8659); // downwards double
                                                                                     // arrow
         m_oHtmlDecodeLookupTable.put("hArr", 8660); // left right double
                                                                                     // arrow
         m_oHtmlDecodeLookupTable.put("forall", 8704); // for all
         m_oHtmlDecodeLookupTable.put("part", 8706); // partial differential
         m_oHtmlDecodeLookupTable.put("exist", 8707); // there exists
         m_oHtmlDecodeLookupTable.put("empty", 8709); // empty set
         m_oHtmlDecodeLookupTable.put("nabla", 8711); // nabla
         m_oHtmlDecodeLookupTable.put("isin", 8712); // element of
         m_oHtmlDecodeLookupTable.put("notin", 8713); // not an element of
         m_oHtmlDecodeLookupTable.put("ni", 8715); // contains as member
         m_oHtmlDecodeLookupTable.put("prod", 8719); // n-ary product
         m_oHtmlDecodeLookupTable.put("sum", 8721); // n-ary sumation
         // Mathematical Operators
         m_oHtmlDecodeLookupTable.put("minus", 8722); // minus sign
         m_oHtmlDecodeLookupTable.put("lowast", 8727); // asterisk operator
         m_oHtmlDecodeLookupTable.put("radic", 8730); // square root
         m_oHtmlDecodeLookupTable.put("prop", 8733); // proportional to
         m_oHtmlDecodeLookupTable.put("infin", 8734); // infinity
         m_oHtmlDecodeLookupTable.put("ang", 8736); // angle
         m_oHtmlDecodeLookupTable.put("and", 8743); // logical and
         m_oHtmlDecodeLookupTable.put("or", 8744); // logical or
         m_oHtmlDecodeLookupTable.put("cap", 8745); // intersection
         m_oHtmlDecodeLookupTable.put("cup", 8746); // union
         m_oHtmlDecodeLookupTable.put("int", 8747); // integral
         m_oHtmlDecodeLookupTable.put("there4", 8756); // therefore
         m_oHtmlDecodeLookupTable.put("sim", 8764); // tilde operator
         m_oHtmlDecodeLookupTable.put("cong", 8773); // congruent to
         m_oHtmlDecodeLookupTable.put("asymp", 8776); // almost equal to
         m_oHtmlDecodeLookupTable.put("ne", 8800); // not equal to
         m_oHtmlDecodeLookupTable.put("equiv", 8801); // identical to
         m_oHtmlDecodeLookupTable.put("le", 8804); // less-than or equal to
         m_oHtmlDecodeLookupTable.put("ge", 8805); // greater-than or equal to
         m_oHtmlDecodeLookupTable.put("sub", 8834); // subset of
         m_oHtmlDecodeLookupTable.put("sup", 8835); // superset of
         m_oHtmlDecodeLookupTable.put("nsub", 8836); // not a subset of
         m_oHtmlDecodeLookupTable.put("sube", 8838); // subset of or equal
                                                                                     // to
         m_oHtmlDecodeLookupTable.put("supe", 8839); // superset of or
                                                                                     // equal to
         m_oHtmlDecodeLookupTable.put("oplus", 8853); // circled plus
         m_oHtmlDecodeLookupTable.put("otimes", 8855); // circled times
         m_oHtmlDecodeLookupTable.put("perp", 8869); // up tack
         m_oHtmlDecodeLookupTable.put("sdot", 8901); // dot operator
         // Miscellaneous Technical
         m_oHtmlDecodeLookupTable.put("lceil", 8968); // left ceiling
         m_oHtmlDecodeLookupTable.put("rceil", 8969); // right ceiling
         m_oHtmlDecodeLookupTable.put("lfloor", 8970); // left floor
         m_oHtmlDecodeLookupTable.put("rfloor", 8971); // right floor
         m_oHtmlDecodeLookupTable.put("lang", 9001); // left-pointing angle
                                                                                     // bracket
         m_oHtmlDecodeLookupTable.put("rang", 9002); // right-pointing angle
                                                                                     // bracket
         // Geometric Shapes
         m_oHtmlDecodeLookupTable.put("loz", 9674); // lozenge
         // Miscellaneous Symbols
         m_oHtmlDecodeLookupTable.put("spades", 9824); // black spade suit
         m_oHtmlDecodeLookupTable.put("clubs", 9827); // black club suit
         m_oHtmlDecodeLookupTable.put("hearts", 9829); // black heart suit
         m_oHtmlDecodeLookupTable.put("diams", 9830); // black diamond suit
      }

      // Built by appending one char at a time.
      String out = "";

      // null in gives null out; an empty string gives "".
      if (null == s)
         return null;
      int l = s.length();
      // Worked example: "x &lt; 5 &amp;&amp; y" becomes "x < 5 && y", and "&lt;b&gt;" becomes
      // "<b>".
      for (int i = 0; i < l; i++) {
         char ch = s.charAt(i);
         if (ch == '&') {
            // The first ';' after the '&' ends the candidate name, however far away it is. In "a &
            // b; c" the name is " b", which is unknown, so that text is kept.
            int semicolonIndex = s.indexOf(';', i + 1);

            // indexOf returns -1 when no ';' follows, and any match is at least i + 1, so this
            // only tests whether one exists. Without one, the '&' is copied as a plain character.
            if (semicolonIndex > 0) {
               String entity = s.substring(i + 1, semicolonIndex);
               Integer iso;

               // "&#;" gives the name "#", which is too short to be a number, goes to the table
               // lookup and is not found, so it is kept.
               if (entity.length() > 1 && entity.charAt(0) == '#') {
                  try {
                     // "&#65;", "&#x41;" and "&#X41;" all give 'A'. The cast keeps only the low 16
                     // bits, so a value above 0xFFFF does not yield its own character.
                     if (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')
                        ch = (char) Integer.parseInt(entity.substring(2), 16);
                     else
                        ch = (char) Integer.parseInt(entity.substring(1));
                  } catch (NumberFormatException e) { // not a number, keep the '&' and the following text as is
                     // ch still holds '&', so only the '&' is appended here. The loop resumes at
                     // the character after it, and the rest of the text, ';' included, is copied
                     // on later passes. For example, "&#x;" and "&#zz;" come out unchanged.
                     out += ch;
                     continue;
                  }

               } else if (null != (iso = m_oHtmlDecodeLookupTable.get(entity)))
                  ch = (char) iso.intValue();

               else { // unknown, keep the '&' and the following text as is
                  // As with a bad number, "&foo;" comes out as "&foo;".
                  out += ch;
                  continue;
               }

               // Jumps to the ';', and the loop's i++ then moves past it. The decoded character is
               // never rescanned, so "&amp;lt;" becomes "&lt;", not "<".
               i = semicolonIndex;
            }
         }
         // Appends either the decoded character or an ordinary one; a '&' with no ';' after it
         // also lands here.
         out += ch;
      }
      return out;

   }

}
