/*
 * The expression language of attribute values and action arguments: the JS expressions that
 * sdk/jslite/JGOJSLiteVisitor.kt and its helpers evaluate, and nothing more (no statements,
 * assignments, unary plus, typeof, arrow functions or template strings).
 *
 * Numbering: the recovered LiteralContext.kt and ExpressionVisitor.kt use token types and rule
 * indexes as numbers, so the order of the rules below keeps them: tokens Ellipsis 37,
 * DecimalLiteral 40, HexIntegerLiteral 41, OctalIntegerLiteral 42, Identifier 43,
 * StringLiteral 44; rules 0 (the entry, one wrapped expression), 11 arrayLiteral,
 * 12 objectLiteral.
 */
grammar JGOJsLite;

// Entry rule: one whole expression.
primaryExpression
    : singleExpression EOF
    ;

// Alternatives from the highest precedence to the lowest, as in JavaScript.
singleExpression
    : singleExpression '[' expressionList ']'                           # MemberIndexExpression
    | singleExpression '.' identifierName                               # MemberDotExpression
    | singleExpression arguments                                        # FunctionCallExpression
    | '-' singleExpression                                              # UnaryMinusExpression
    | '~' singleExpression                                              # BitNotExpression
    | '!' singleExpression                                              # NotExpression
    | singleExpression ('*' | '/' | '%') singleExpression               # MultiplicativeExpression
    | singleExpression ('+' | '-') singleExpression                     # AdditiveExpression
    | singleExpression ('<<' | '>>' | '>>>') singleExpression           # BitShiftExpression
    | singleExpression ('<' | '>' | '<=' | '>=') singleExpression       # RelationalExpression
    | singleExpression ('==' | '!=' | '===' | '!==') singleExpression   # EqualityExpression
    | singleExpression '&' singleExpression                             # BitAndExpression
    | singleExpression '^' singleExpression                             # BitXOrExpression
    | singleExpression '|' singleExpression                             # BitOrExpression
    | singleExpression '&&' singleExpression                            # LogicalAndExpression
    | singleExpression '||' singleExpression                            # LogicalOrExpression
    | <assoc = right> singleExpression '?' singleExpression ':' singleExpression # TernaryExpression
    | Identifier                                                        # IdentifierExpression
    | literal                                                           # LiteralExpression
    | arrayLiteral                                                      # ArrayLiteralExpression
    | objectLiteral                                                     # ObjectLiteralExpression
    | '(' singleExpression ')'                                          # ParenthesizedExpression
    ;

arguments
    : '(' argumentList? ')'
    ;

argumentList
    : singleExpression (',' singleExpression)*
    ;

expressionList
    : singleExpression (',' singleExpression)*
    ;

literal
    : NullLiteral
    | BooleanLiteral
    | StringLiteral
    | numericLiteral
    ;

numericLiteral
    : DecimalLiteral
    | HexIntegerLiteral
    | OctalIntegerLiteral
    ;

identifierName
    : Identifier
    ;

propertyName
    : identifierName
    | StringLiteral
    | numericLiteral
    ;

elementList
    : arrayElement (',' arrayElement)*
    ;

// "...a" spreads a list into the array.
arrayElement
    : Ellipsis? singleExpression
    ;

arrayLiteral
    : '[' elementList? ']'
    ;

objectLiteral
    : '{' propertyAssignments? '}'
    ;

propertyAssignments
    : propertyAssignment (',' propertyAssignment)*
    ;

propertyAssignment
    : propertyName ':' singleExpression                                 # PropertyExpressionAssignment
    ;

// Lexer. Token types follow this order (see the numbering note at the top).

WhiteSpaces         : [ \t\r\n\u000B\u000C\u00A0\u2028\u2029]+ -> skip;
MultiLineComment    : '/*' .*? '*/' -> skip;
SingleLineComment   : '//' ~[\r\n\u2028\u2029]* -> skip;

OpenBracket         : '[';
CloseBracket        : ']';
OpenParen           : '(';
CloseParen          : ')';
OpenBrace           : '{';
CloseBrace          : '}';
Comma               : ',';
QuestionMark        : '?';
Colon               : ':';
Dot                 : '.';
Plus                : '+';
Minus               : '-';
BitNot              : '~';
Not                 : '!';
Multiply            : '*';
Divide              : '/';
Modulus             : '%';
RightShiftArithmetic: '>>';
LeftShiftArithmetic : '<<';
RightShiftLogical   : '>>>';
LessThan            : '<';
MoreThan            : '>';
LessThanEquals      : '<=';
GreaterThanEquals   : '>=';
Equals_             : '==';
NotEquals           : '!=';
IdentityEquals      : '===';
IdentityNotEquals   : '!==';
BitAnd              : '&';
BitXOr              : '^';
BitOr               : '|';
And                 : '&&';
Or                  : '||';
Ellipsis            : '...';

NullLiteral         : 'null';
BooleanLiteral      : 'true' | 'false';

// JGOJSLiteVisitor reads integral text as a Long and anything else ("1.5", "2e3", ".5") as a Double.
DecimalLiteral
    : DecimalIntegerLiteral '.' [0-9]* ExponentPart?
    | '.' [0-9]+ ExponentPart?
    | DecimalIntegerLiteral ExponentPart?
    ;

// "0x1F": the visitor drops the first two characters and reads base 16.
HexIntegerLiteral   : '0' [xX] [0-9a-fA-F]+;
// "017": read in base 8 with its leading zero.
OctalIntegerLiteral : '0' [0-7]+;

Identifier          : [a-zA-Z_$] [a-zA-Z0-9_$]*;

// Both quote styles; the visitor drops the quotes, JsLiteVisitorDelegate.unescapeString the escapes.
StringLiteral
    : '"' (~["\\\r\n] | '\\' .)* '"'
    | '\'' (~['\\\r\n] | '\\' .)* '\''
    ;

fragment DecimalIntegerLiteral : '0' | [1-9] [0-9]*;
fragment ExponentPart          : [eE] [+-]? [0-9]+;
