package com.dorvelor.scada.utils;

import java.util.HashMap;

public class HTMLUtil {

   protected static HashMap<String, Integer> m_oHtmlDecodeLookupTable = null;

   public static synchronized String htmlDecode(String s) {

      if (null == m_oHtmlDecodeLookupTable) {
         m_oHtmlDecodeLookupTable = new HashMap<String, Integer>();
         m_oHtmlDecodeLookupTable.put((String) "quot", (Integer) new Integer(34)); // 34 quotation mark
         m_oHtmlDecodeLookupTable.put((String) "amp", (Integer) new Integer(38)); // 38 ampersand
         m_oHtmlDecodeLookupTable.put((String) "lt", (Integer) new Integer(60)); // 60 less-than
         m_oHtmlDecodeLookupTable.put((String) "gt", (Integer) new Integer(62)); // 62 greater-than
         // ISO 8859-1 Symbols
         m_oHtmlDecodeLookupTable.put((String) "nbsp", (Integer) new Integer(160)); // 160 no-break space
         m_oHtmlDecodeLookupTable.put((String) "iexcl", (Integer) new Integer(161)); // 161 inverted exclamation
         m_oHtmlDecodeLookupTable.put((String) "cent", (Integer) new Integer(162)); // 162 cent sign
         m_oHtmlDecodeLookupTable.put((String) "pound", (Integer) new Integer(163)); // 163 pound sterling
         m_oHtmlDecodeLookupTable.put((String) "curren", (Integer) new Integer(164)); // 164 general currency
         // sign
         m_oHtmlDecodeLookupTable.put((String) "yen", (Integer) new Integer(165)); // 165 yen sign
         m_oHtmlDecodeLookupTable.put((String) "brvbar", (Integer) new Integer(166)); // 166 broken vertical bar
         m_oHtmlDecodeLookupTable.put((String) "sect", (Integer) new Integer(167)); // 167 section sign
         m_oHtmlDecodeLookupTable.put((String) "uml", (Integer) new Integer(168)); // 168 umlaut
         m_oHtmlDecodeLookupTable.put((String) "copy", (Integer) new Integer(169)); // 169 copyright
         m_oHtmlDecodeLookupTable.put((String) "ordf", (Integer) new Integer(170)); // 170 feminine ordinal
         m_oHtmlDecodeLookupTable.put((String) "laquo", (Integer) new Integer(171)); // 171 left angle quote
         m_oHtmlDecodeLookupTable.put((String) "not", (Integer) new Integer(172)); // 172 not sign
         m_oHtmlDecodeLookupTable.put((String) "shy", (Integer) new Integer(173)); // 173 soft hyphen
         m_oHtmlDecodeLookupTable.put((String) "reg", (Integer) new Integer(174)); // 174 registered trade
         m_oHtmlDecodeLookupTable.put((String) "macr", (Integer) new Integer(175)); // 175 macron
         m_oHtmlDecodeLookupTable.put((String) "deg", (Integer) new Integer(176)); // 176 degree sign
         m_oHtmlDecodeLookupTable.put((String) "plusmn", (Integer) new Integer(177)); // 177 plus-minus sign
         m_oHtmlDecodeLookupTable.put((String) "sup2", (Integer) new Integer(178)); // 178 superscript 2
         m_oHtmlDecodeLookupTable.put((String) "sup3", (Integer) new Integer(179)); // 179 superscript 3
         m_oHtmlDecodeLookupTable.put((String) "acute", (Integer) new Integer(180)); // 180 acute accent
         m_oHtmlDecodeLookupTable.put((String) "micro", (Integer) new Integer(181)); // 181 micro sign
         m_oHtmlDecodeLookupTable.put((String) "para", (Integer) new Integer(182)); // 182 pilcrow
         m_oHtmlDecodeLookupTable.put((String) "middot", (Integer) new Integer(183)); // 183 middle dot
         m_oHtmlDecodeLookupTable.put((String) "cedil", (Integer) new Integer(184)); // 184 spacing cedilla
         m_oHtmlDecodeLookupTable.put((String) "sup1", (Integer) new Integer(185)); // 185 superscript 1
         m_oHtmlDecodeLookupTable.put((String) "ordm", (Integer) new Integer(186)); // 186 masculine ordinal
         m_oHtmlDecodeLookupTable.put((String) "raquo", (Integer) new Integer(187)); // 187 right angle quote
         m_oHtmlDecodeLookupTable.put((String) "frac14", (Integer) new Integer(188)); // 188 one-fourth
         m_oHtmlDecodeLookupTable.put((String) "frac12", (Integer) new Integer(189)); // 189
                                                                                      // one-half
         m_oHtmlDecodeLookupTable.put((String) "frac34", (Integer) new Integer(190)); // 190 three-fourths
         m_oHtmlDecodeLookupTable.put((String) "iquest", (Integer) new Integer(191)); // 191 inverted question
         m_oHtmlDecodeLookupTable.put((String) "Agrave", (Integer) new Integer(192)); // 192 capital A, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "Aacute", (Integer) new Integer(193)); // 193 capital A, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "Acirc", (Integer) new Integer(194)); // 194 capital A,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "Atilde", (Integer) new Integer(195)); // 195 capital A,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put((String) "Auml", (Integer) new Integer(196)); // 196 capital A,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "Aring", (Integer) new Integer(197)); // 197 capital A, ring
         m_oHtmlDecodeLookupTable.put((String) "AElig", (Integer) new Integer(198)); // 198 capital AE
                                                                                     // diphthong (ligature)
         m_oHtmlDecodeLookupTable.put((String) "Ccedil", (Integer) new Integer(199)); // 199 capital C,
                                                                                      // cedilla
         m_oHtmlDecodeLookupTable.put((String) "Egrave", (Integer) new Integer(200)); // 200 capital E,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put((String) "Eacute", (Integer) new Integer(201)); // 201 capital E,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put((String) "Ecirc", (Integer) new Integer(202)); // 202 capital E,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "Euml", (Integer) new Integer(203)); // 203 capital E,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "Igrave", (Integer) new Integer(204)); // 204 capital I,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put((String) "Iacute", (Integer) new Integer(205)); // 205 capital I,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put((String) "Icirc", (Integer) new Integer(206)); // 206 capital I,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "Iuml", (Integer) new Integer(207)); // 207 capital I,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "ETH", (Integer) new Integer(208)); // 208 capital Eth,
                                                                                   // Icelandic
         m_oHtmlDecodeLookupTable.put((String) "Ntilde", (Integer) new Integer(209)); // 209 capital N,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put((String) "Ograve", (Integer) new Integer(210)); // 210 capital O,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put((String) "Oacute", (Integer) new Integer(211)); // 211 capital O,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put((String) "Ocirc", (Integer) new Integer(212)); // 212 capital O,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "Otilde", (Integer) new Integer(213)); // 213 capital O,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put((String) "Ouml", (Integer) new Integer(214)); // 214 capital O,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "times", (Integer) new Integer(215)); // 215 multiply sign
         m_oHtmlDecodeLookupTable.put((String) "Oslash", (Integer) new Integer(216)); // 216 capital O, slash
         m_oHtmlDecodeLookupTable.put((String) "Ugrave", (Integer) new Integer(217)); // 217 capital U,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put((String) "Uacute", (Integer) new Integer(218)); // 218 capital U,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put((String) "Ucirc", (Integer) new Integer(219)); // 219 capital U,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "Uuml", (Integer) new Integer(220)); // 220 capital U,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "Yacute", (Integer) new Integer(221)); // 221 capital Y,
                                                                                      // acute accent
         m_oHtmlDecodeLookupTable.put((String) "THORN", (Integer) new Integer(222)); // 222 capital THORN,
                                                                                     // Icelandic
         m_oHtmlDecodeLookupTable.put((String) "szlig", (Integer) new Integer(223)); // 223 small sharp s,
                                                                                     // German (sz ligature)
         m_oHtmlDecodeLookupTable.put((String) "agrave", (Integer) new Integer(224)); // 224 small a, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "aacute", (Integer) new Integer(225)); // 225 small a, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "acirc", (Integer) new Integer(226)); // 226 small a,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "atilde", (Integer) new Integer(227)); // 227 small a,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put((String) "auml", (Integer) new Integer(228)); // 228 small a,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "aring", (Integer) new Integer(229)); // 229 small a, ring
         m_oHtmlDecodeLookupTable.put((String) "aelig", (Integer) new Integer(230)); // 230 small ae
                                                                                     // diphthong (ligature)
         m_oHtmlDecodeLookupTable.put((String) "ccedil", (Integer) new Integer(231)); // 231 small c, cedilla
         m_oHtmlDecodeLookupTable.put((String) "egrave", (Integer) new Integer(232)); // 232 small e, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "eacute", (Integer) new Integer(233)); // 233 small e, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "ecirc", (Integer) new Integer(234)); // 234 small e,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "euml", (Integer) new Integer(235)); // 235 small e,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "igrave", (Integer) new Integer(236)); // 236 small i, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "iacute", (Integer) new Integer(237)); // 237 small i, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "icirc", (Integer) new Integer(238)); // 238 small i,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "iuml", (Integer) new Integer(239)); // 239 small i,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "eth", (Integer) new Integer(240)); // 240 small eth,
                                                                                   // Icelandic
         m_oHtmlDecodeLookupTable.put((String) "ntilde", (Integer) new Integer(241)); // 241 small n,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put((String) "ograve", (Integer) new Integer(242)); // 242 small o, grave
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "oacute", (Integer) new Integer(243)); // 243 small o, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "ocirc", (Integer) new Integer(244)); // 244 small o,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "otilde", (Integer) new Integer(245)); // 245 small o,
                                                                                      // tilde
         m_oHtmlDecodeLookupTable.put((String) "ouml", (Integer) new Integer(246)); // 246 small o,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "divide", (Integer) new Integer(247)); // 247 divide sign
         m_oHtmlDecodeLookupTable.put((String) "oslash", (Integer) new Integer(248)); // 248 small o, slash
         m_oHtmlDecodeLookupTable.put((String) "ugrave", (Integer) new Integer(249)); // 249 small u,
                                                                                      // grave accent
         m_oHtmlDecodeLookupTable.put((String) "uacute", (Integer) new Integer(250)); // 250 small u, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "ucirc", (Integer) new Integer(251)); // 251 small u,
                                                                                     // circumflex
         m_oHtmlDecodeLookupTable.put((String) "uuml", (Integer) new Integer(252)); // 252 small u,
                                                                                    // dieresis or umlaut mark
         m_oHtmlDecodeLookupTable.put((String) "yacute", (Integer) new Integer(253)); // 253 small y, acute
                                                                                      // accent
         m_oHtmlDecodeLookupTable.put((String) "thorn", (Integer) new Integer(254)); // 254 small thorn,
                                                                                     // Icelandic
         m_oHtmlDecodeLookupTable.put((String) "yuml", (Integer) new Integer(255)); // 255 small y,
                                                                                    // dieresis or umlaut mark
         // Latin Extended-A
         m_oHtmlDecodeLookupTable.put((String) "OElig", (Integer) new Integer(338)); // capital ligature OE
         m_oHtmlDecodeLookupTable.put((String) "oelig", (Integer) new Integer(339)); // small ligature OE
         m_oHtmlDecodeLookupTable.put((String) "Scaron", (Integer) new Integer(352)); // capital S with caron
         m_oHtmlDecodeLookupTable.put((String) "scaron", (Integer) new Integer(353)); // small S with caron
         m_oHtmlDecodeLookupTable.put((String) "Yuml", (Integer) new Integer(376)); // capital Y with diaeresis
         // Spacing Modifier Letters
         m_oHtmlDecodeLookupTable.put((String) "fnof", (Integer) new Integer(402)); // small f with hook
         m_oHtmlDecodeLookupTable.put((String) "circ", (Integer) new Integer(710)); // modifier letter
                                                                                    // circumflex accent
         m_oHtmlDecodeLookupTable.put((String) "tilde", (Integer) new Integer(732)); // small tilde
         // Greek
         m_oHtmlDecodeLookupTable.put((String) "Alpha", (Integer) new Integer(913)); // capital Alpha
         m_oHtmlDecodeLookupTable.put((String) "Beta", (Integer) new Integer(914)); // capital Beta
         m_oHtmlDecodeLookupTable.put((String) "Gamma", (Integer) new Integer(915)); // capital Gamma
         m_oHtmlDecodeLookupTable.put((String) "Delta", (Integer) new Integer(916)); // capital Delta
         m_oHtmlDecodeLookupTable.put((String) "Epsilon", (Integer) new Integer(917)); // capital Epsilon
         m_oHtmlDecodeLookupTable.put((String) "Zeta", (Integer) new Integer(918)); // capital Zeta
         m_oHtmlDecodeLookupTable.put((String) "Eta", (Integer) new Integer(919)); // capital Eta
         m_oHtmlDecodeLookupTable.put((String) "Theta", (Integer) new Integer(920)); // capital Theta
         m_oHtmlDecodeLookupTable.put((String) "Iota", (Integer) new Integer(921)); // capital Iota
         m_oHtmlDecodeLookupTable.put((String) "Kappa", (Integer) new Integer(922)); // capital Kappa
         m_oHtmlDecodeLookupTable.put((String) "Lambda", (Integer) new Integer(923)); // capital Lambda
         m_oHtmlDecodeLookupTable.put((String) "Mu", (Integer) new Integer(924)); // capital Mu
         m_oHtmlDecodeLookupTable.put((String) "Nu", (Integer) new Integer(925)); // capital Nu
         m_oHtmlDecodeLookupTable.put((String) "Xi", (Integer) new Integer(926)); // capital Xi
         m_oHtmlDecodeLookupTable.put((String) "Omicron", (Integer) new Integer(927)); // capital Omicron
         m_oHtmlDecodeLookupTable.put((String) "Pi", (Integer) new Integer(928)); // capital Pi
         m_oHtmlDecodeLookupTable.put((String) "Rho", (Integer) new Integer(929)); // capital Rho
         // there is no Sigmaf, and no U+03A2 character either
         m_oHtmlDecodeLookupTable.put((String) "Sigma", (Integer) new Integer(931)); // capital Sigma
         m_oHtmlDecodeLookupTable.put((String) "Tau", (Integer) new Integer(932)); // capital Tau
         m_oHtmlDecodeLookupTable.put((String) "Upsilon", (Integer) new Integer(933)); // capital Upsilon
         m_oHtmlDecodeLookupTable.put((String) "Phi", (Integer) new Integer(934)); // capital Phi
         m_oHtmlDecodeLookupTable.put((String) "Chi", (Integer) new Integer(935)); // capital Chi
         m_oHtmlDecodeLookupTable.put((String) "Psi", (Integer) new Integer(936)); // capital Psi
         m_oHtmlDecodeLookupTable.put((String) "Omega", (Integer) new Integer(937)); // capital Omega
         m_oHtmlDecodeLookupTable.put((String) "alpha", (Integer) new Integer(945)); // small alpha
         m_oHtmlDecodeLookupTable.put((String) "beta", (Integer) new Integer(946)); // small beta
         m_oHtmlDecodeLookupTable.put((String) "gamma", (Integer) new Integer(947)); // small gamma
         m_oHtmlDecodeLookupTable.put((String) "delta", (Integer) new Integer(948)); // small delta
         m_oHtmlDecodeLookupTable.put((String) "epsilon", (Integer) new Integer(949)); // small epsilon
         m_oHtmlDecodeLookupTable.put((String) "zeta", (Integer) new Integer(950)); // small zeta
         m_oHtmlDecodeLookupTable.put((String) "eta", (Integer) new Integer(951)); // small eta
         m_oHtmlDecodeLookupTable.put((String) "theta", (Integer) new Integer(952)); // small theta
         m_oHtmlDecodeLookupTable.put((String) "iota", (Integer) new Integer(953)); // small iota
         m_oHtmlDecodeLookupTable.put((String) "kappa", (Integer) new Integer(954)); // small kappa
         m_oHtmlDecodeLookupTable.put((String) "lambda", (Integer) new Integer(955)); // small lambda
         m_oHtmlDecodeLookupTable.put((String) "mu", (Integer) new Integer(956)); // small mu
         m_oHtmlDecodeLookupTable.put((String) "nu", (Integer) new Integer(957)); // small nu
         m_oHtmlDecodeLookupTable.put((String) "xi", (Integer) new Integer(958)); // small xi
         m_oHtmlDecodeLookupTable.put((String) "omicron", (Integer) new Integer(959)); // small omicron
         m_oHtmlDecodeLookupTable.put((String) "pi", (Integer) new Integer(960)); // small pi
         m_oHtmlDecodeLookupTable.put((String) "rho", (Integer) new Integer(961)); // small rho
         m_oHtmlDecodeLookupTable.put((String) "sigmaf", (Integer) new Integer(962)); // small final sigma
         m_oHtmlDecodeLookupTable.put((String) "sigma", (Integer) new Integer(963)); // small sigma
         m_oHtmlDecodeLookupTable.put((String) "tau", (Integer) new Integer(964)); // small tau
         m_oHtmlDecodeLookupTable.put((String) "upsilon", (Integer) new Integer(965)); // small upsilon
         m_oHtmlDecodeLookupTable.put((String) "phi", (Integer) new Integer(966)); // small phi
         m_oHtmlDecodeLookupTable.put((String) "chi", (Integer) new Integer(967)); // small chi
         m_oHtmlDecodeLookupTable.put((String) "psi", (Integer) new Integer(968)); // small psi
         m_oHtmlDecodeLookupTable.put((String) "omega", (Integer) new Integer(969)); // small omega
         m_oHtmlDecodeLookupTable.put((String) "thetasym", (Integer) new Integer(977)); // small theta
                                                                                        // symbol
         m_oHtmlDecodeLookupTable.put((String) "upsih", (Integer) new Integer(978)); // upsilon with hook
                                                                                     // symbol
         m_oHtmlDecodeLookupTable.put((String) "piv", (Integer) new Integer(982)); // pi symbol
         // General Punctuation
         m_oHtmlDecodeLookupTable.put((String) "ensp", (Integer) new Integer(8194)); // en space
         m_oHtmlDecodeLookupTable.put((String) "emsp", (Integer) new Integer(8195)); // em space
         m_oHtmlDecodeLookupTable.put((String) "thinsp", (Integer) new Integer(8201)); // thin space
         m_oHtmlDecodeLookupTable.put((String) "zwnj", (Integer) new Integer(8204)); // zero width non-joiner
         m_oHtmlDecodeLookupTable.put((String) "zwj", (Integer) new Integer(8205)); // zero width joiner
         m_oHtmlDecodeLookupTable.put((String) "lrm", (Integer) new Integer(8206)); // left-to-right mark
         m_oHtmlDecodeLookupTable.put((String) "rlm", (Integer) new Integer(8207)); // right-to-left mark
         m_oHtmlDecodeLookupTable.put((String) "ndash", (Integer) new Integer(8211)); // en dash
         m_oHtmlDecodeLookupTable.put((String) "mdash", (Integer) new Integer(8212)); // em dash
         m_oHtmlDecodeLookupTable.put((String) "lsquo", (Integer) new Integer(8216)); // left single quotation
                                                                                      // mark
         m_oHtmlDecodeLookupTable.put((String) "rsquo", (Integer) new Integer(8217)); // right single
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put((String) "sbquo", (Integer) new Integer(8218)); // single low-9
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put((String) "ldquo", (Integer) new Integer(8220)); // left double
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put((String) "rdquo", (Integer) new Integer(8221)); // right double
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put((String) "bdquo", (Integer) new Integer(8222)); // double low-9
                                                                                      // quotation mark
         m_oHtmlDecodeLookupTable.put((String) "dagger", (Integer) new Integer(8224)); // dagger
         m_oHtmlDecodeLookupTable.put((String) "Dagger", (Integer) new Integer(8225)); // double dagger
         m_oHtmlDecodeLookupTable.put((String) "bull", (Integer) new Integer(8226)); // bullet
         m_oHtmlDecodeLookupTable.put((String) "hellip", (Integer) new Integer(8230)); // horizontal ellipsis
         m_oHtmlDecodeLookupTable.put((String) "permil", (Integer) new Integer(8240)); // per mille sign
         m_oHtmlDecodeLookupTable.put((String) "prime", (Integer) new Integer(8242)); // minutes
         m_oHtmlDecodeLookupTable.put((String) "Prime", (Integer) new Integer(8243)); // seconds
         m_oHtmlDecodeLookupTable.put((String) "lsaquo", (Integer) new Integer(8249)); // single left-pointing
                                                                                       // angle quotation
         m_oHtmlDecodeLookupTable.put((String) "rsaquo", (Integer) new Integer(8250)); // single
                                                                                       // right-pointing angle
                                                                                       // quotation mark;
         m_oHtmlDecodeLookupTable.put((String) "oline", (Integer) new Integer(8254)); // overline
         m_oHtmlDecodeLookupTable.put((String) "frasl", (Integer) new Integer(8260)); // fraction slash
         // Letterlike Symbols
         m_oHtmlDecodeLookupTable.put((String) "euro", (Integer) new Integer(8364)); // euro sign
         m_oHtmlDecodeLookupTable.put((String) "image", (Integer) new Integer(8465)); // black-letter capital I
         m_oHtmlDecodeLookupTable.put((String) "weierp", (Integer) new Integer(8472)); // script capital P
         m_oHtmlDecodeLookupTable.put((String) "real", (Integer) new Integer(8476)); // black-letter capital R
         m_oHtmlDecodeLookupTable.put((String) "trade", (Integer) new Integer(8482)); // trademark sign
         m_oHtmlDecodeLookupTable.put((String) "alefsym", (Integer) new Integer(8501)); // alef symbol
         // Arrows
         m_oHtmlDecodeLookupTable.put((String) "larr", (Integer) new Integer(8592)); // leftwards arrow
         m_oHtmlDecodeLookupTable.put((String) "uarr", (Integer) new Integer(8593)); // upwards arrow
         m_oHtmlDecodeLookupTable.put((String) "rarr", (Integer) new Integer(8594)); // rightwards arrow
         m_oHtmlDecodeLookupTable.put((String) "darr", (Integer) new Integer(8595)); // downwards arrow
         m_oHtmlDecodeLookupTable.put((String) "harr", (Integer) new Integer(8596)); // left right arrow
         m_oHtmlDecodeLookupTable.put((String) "crarr", (Integer) new Integer(8629)); // downwards arrow with
                                                                                      // corner leftwards
         m_oHtmlDecodeLookupTable.put((String) "lArr", (Integer) new Integer(8656)); // leftwards double
                                                                                     // arrow
         m_oHtmlDecodeLookupTable.put((String) "uArr", (Integer) new Integer(8657)); // upwards double arrow
         m_oHtmlDecodeLookupTable.put((String) "rArr", (Integer) new Integer(8658)); // rightwards double
                                                                                     // arrow
         m_oHtmlDecodeLookupTable.put((String) "dArr", (Integer) new Integer(8659)); // downwards double
                                                                                     // arrow
         m_oHtmlDecodeLookupTable.put((String) "hArr", (Integer) new Integer(8660)); // left right double
                                                                                     // arrow
         m_oHtmlDecodeLookupTable.put((String) "forall", (Integer) new Integer(8704)); // for all
         m_oHtmlDecodeLookupTable.put((String) "part", (Integer) new Integer(8706)); // partial differential
         m_oHtmlDecodeLookupTable.put((String) "exist", (Integer) new Integer(8707)); // there exists
         m_oHtmlDecodeLookupTable.put((String) "empty", (Integer) new Integer(8709)); // empty set
         m_oHtmlDecodeLookupTable.put((String) "nabla", (Integer) new Integer(8711)); // nabla
         m_oHtmlDecodeLookupTable.put((String) "isin", (Integer) new Integer(8712)); // element of
         m_oHtmlDecodeLookupTable.put((String) "notin", (Integer) new Integer(8713)); // not an element of
         m_oHtmlDecodeLookupTable.put((String) "ni", (Integer) new Integer(8715)); // contains as member
         m_oHtmlDecodeLookupTable.put((String) "prod", (Integer) new Integer(8719)); // n-ary product
         m_oHtmlDecodeLookupTable.put((String) "sum", (Integer) new Integer(8721)); // n-ary sumation
         // Mathematical Operators
         m_oHtmlDecodeLookupTable.put((String) "minus", (Integer) new Integer(8722)); // minus sign
         m_oHtmlDecodeLookupTable.put((String) "lowast", (Integer) new Integer(8727)); // asterisk operator
         m_oHtmlDecodeLookupTable.put((String) "radic", (Integer) new Integer(8730)); // square root
         m_oHtmlDecodeLookupTable.put((String) "prop", (Integer) new Integer(8733)); // proportional to
         m_oHtmlDecodeLookupTable.put((String) "infin", (Integer) new Integer(8734)); // infinity
         m_oHtmlDecodeLookupTable.put((String) "ang", (Integer) new Integer(8736)); // angle
         m_oHtmlDecodeLookupTable.put((String) "and", (Integer) new Integer(8743)); // logical and
         m_oHtmlDecodeLookupTable.put((String) "or", (Integer) new Integer(8744)); // logical or
         m_oHtmlDecodeLookupTable.put((String) "cap", (Integer) new Integer(8745)); // intersection
         m_oHtmlDecodeLookupTable.put((String) "cup", (Integer) new Integer(8746)); // union
         m_oHtmlDecodeLookupTable.put((String) "int", (Integer) new Integer(8747)); // integral
         m_oHtmlDecodeLookupTable.put((String) "there4", (Integer) new Integer(8756)); // therefore
         m_oHtmlDecodeLookupTable.put((String) "sim", (Integer) new Integer(8764)); // tilde operator
         m_oHtmlDecodeLookupTable.put((String) "cong", (Integer) new Integer(8773)); // congruent to
         m_oHtmlDecodeLookupTable.put((String) "asymp", (Integer) new Integer(8776)); // almost equal to
         m_oHtmlDecodeLookupTable.put((String) "ne", (Integer) new Integer(8800)); // not equal to
         m_oHtmlDecodeLookupTable.put((String) "equiv", (Integer) new Integer(8801)); // identical to
         m_oHtmlDecodeLookupTable.put((String) "le", (Integer) new Integer(8804)); // less-than or equal to
         m_oHtmlDecodeLookupTable.put((String) "ge", (Integer) new Integer(8805)); // greater-than or equal to
         m_oHtmlDecodeLookupTable.put((String) "sub", (Integer) new Integer(8834)); // subset of
         m_oHtmlDecodeLookupTable.put((String) "sup", (Integer) new Integer(8835)); // superset of
         m_oHtmlDecodeLookupTable.put((String) "nsub", (Integer) new Integer(8836)); // not a subset of
         m_oHtmlDecodeLookupTable.put((String) "sube", (Integer) new Integer(8838)); // subset of or equal
                                                                                     // to
         m_oHtmlDecodeLookupTable.put((String) "supe", (Integer) new Integer(8839)); // superset of or
                                                                                     // equal to
         m_oHtmlDecodeLookupTable.put((String) "oplus", (Integer) new Integer(8853)); // circled plus
         m_oHtmlDecodeLookupTable.put((String) "otimes", (Integer) new Integer(8855)); // circled times
         m_oHtmlDecodeLookupTable.put((String) "perp", (Integer) new Integer(8869)); // up tack
         m_oHtmlDecodeLookupTable.put((String) "sdot", (Integer) new Integer(8901)); // dot operator
         // Miscellaneous Technical
         m_oHtmlDecodeLookupTable.put((String) "lceil", (Integer) new Integer(8968)); // left ceiling
         m_oHtmlDecodeLookupTable.put((String) "rceil", (Integer) new Integer(8969)); // right ceiling
         m_oHtmlDecodeLookupTable.put((String) "lfloor", (Integer) new Integer(8970)); // left floor
         m_oHtmlDecodeLookupTable.put((String) "rfloor", (Integer) new Integer(8971)); // right floor
         m_oHtmlDecodeLookupTable.put((String) "lang", (Integer) new Integer(9001)); // left-pointing angle
                                                                                     // bracket
         m_oHtmlDecodeLookupTable.put((String) "rang", (Integer) new Integer(9002)); // right-pointing angle
                                                                                     // bracket
         // Geometric Shapes
         m_oHtmlDecodeLookupTable.put((String) "loz", (Integer) new Integer(9674)); // lozenge
         // Miscellaneous Symbols
         m_oHtmlDecodeLookupTable.put((String) "spades", (Integer) new Integer(9824)); // black spade suit
         m_oHtmlDecodeLookupTable.put((String) "clubs", (Integer) new Integer(9827)); // black club suit
         m_oHtmlDecodeLookupTable.put((String) "hearts", (Integer) new Integer(9829)); // black heart suit
         m_oHtmlDecodeLookupTable.put((String) "diams", (Integer) new Integer(9830)); // black diamond suit
      }

      String out = "";

      if (null == s)
         return null;
      int l = s.length();
      for (int i = 0; i < l; i++) {
         char ch = s.charAt(i);
         if (ch == '&') {
            int semicolonIndex = s.indexOf(';', i + 1);

            if (semicolonIndex > 0) {
               String entity = s.substring(i + 1, semicolonIndex);
               Integer iso;

               if (entity.length() > 1 && entity.charAt(0) == '#') {
                  try {
                     if (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')
                        ch = (char) Integer.parseInt(entity.substring(2), 16);
                     else
                        ch = (char) Integer.parseInt(entity.substring(1));
                  } catch (NumberFormatException e) { // not a number, keep the '&' and the following text as is
                     out += ch;
                     continue;
                  }

               } else if (null != (iso = m_oHtmlDecodeLookupTable.get(entity)))
                  ch = (char) iso.intValue();

               else { // unknown, keep the '&' and the following text as is
                  out += ch;
                  continue;
               }

               i = semicolonIndex;
            }
         }
         out += ch;
      }
      return out;

   }

}
