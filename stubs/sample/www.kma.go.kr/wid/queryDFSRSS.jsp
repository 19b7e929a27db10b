<?xml version="1.0" encoding="UTF-8"?>
<rss><channel><item><description><body>
<data seq="0"><hour>3</hour><day>0</day><temp>15.0</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>맑음</wfKor><pop>0</pop><r06>1.5</r06><reh>50</reh><wdKor>북서</wdKor><ws>1.5</ws></data>
<data seq="1"><hour>6</hour><day>0</day><temp>15.5</temp><tmx>-999.0</tmx><tmn>11.0</tmn><wfKor>구름조금</wfKor><pop>5</pop><r06>0</r06><reh>51</reh><wdKor>북서</wdKor><ws>1.8</ws></data>
<data seq="2"><hour>9</hour><day>0</day><temp>16.0</temp><tmx>24.0</tmx><tmn>-999.0</tmn><wfKor>구름많음</wfKor><pop>10</pop><r06>0</r06><reh>52</reh><wdKor>북서</wdKor><ws>2.0</ws></data>
<data seq="3"><hour>12</hour><day>0</day><temp>16.5</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>흐림</wfKor><pop>15</pop><r06>0</r06><reh>53</reh><wdKor>북서</wdKor><ws>2.2</ws></data>
<data seq="4"><hour>15</hour><day>0</day><temp>17.0</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>비</wfKor><pop>20</pop><r06>1.5</r06><reh>54</reh><wdKor>북서</wdKor><ws>2.5</ws></data>
<data seq="5"><hour>18</hour><day>0</day><temp>17.5</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>눈/비</wfKor><pop>25</pop><r06>0</r06><reh>55</reh><wdKor>북서</wdKor><ws>2.8</ws></data>
<data seq="6"><hour>21</hour><day>0</day><temp>18.0</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>눈</wfKor><pop>30</pop><r06>0</r06><reh>56</reh><wdKor>북서</wdKor><ws>3.0</ws></data>
<data seq="7"><hour>24</hour><day>0</day><temp>18.5</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>맑음</wfKor><pop>35</pop><r06>0</r06><reh>57</reh><wdKor>북서</wdKor><ws>3.2</ws></data>
<data seq="8"><hour>3</hour><day>1</day><temp>19.0</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>맑음</wfKor><pop>40</pop><r06>1.5</r06><reh>58</reh><wdKor>북서</wdKor><ws>3.5</ws></data>
<data seq="9"><hour>6</hour><day>1</day><temp>19.5</temp><tmx>-999.0</tmx><tmn>13.0</tmn><wfKor>구름조금</wfKor><pop>45</pop><r06>0</r06><reh>59</reh><wdKor>북서</wdKor><ws>3.8</ws></data>
<data seq="10"><hour>9</hour><day>1</day><temp>20.0</temp><tmx>26.0</tmx><tmn>-999.0</tmn><wfKor>구름많음</wfKor><pop>50</pop><r06>0</r06><reh>60</reh><wdKor>북서</wdKor><ws>4.0</ws></data>
<data seq="11"><hour>12</hour><day>1</day><temp>20.5</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>흐림</wfKor><pop>55</pop><r06>0</r06><reh>61</reh><wdKor>북서</wdKor><ws>4.2</ws></data>
<data seq="12"><hour>15</hour><day>1</day><temp>21.0</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>비</wfKor><pop>60</pop><r06>1.5</r06><reh>62</reh><wdKor>북서</wdKor><ws>4.5</ws></data>
<data seq="13"><hour>18</hour><day>1</day><temp>21.5</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>눈/비</wfKor><pop>65</pop><r06>0</r06><reh>63</reh><wdKor>북서</wdKor><ws>4.8</ws></data>
<data seq="14"><hour>21</hour><day>1</day><temp>22.0</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>눈</wfKor><pop>70</pop><r06>0</r06><reh>64</reh><wdKor>북서</wdKor><ws>5.0</ws></data>
<data seq="15"><hour>24</hour><day>1</day><temp>22.5</temp><tmx>-999.0</tmx><tmn>-999.0</tmn><wfKor>맑음</wfKor><pop>75</pop><r06>0</r06><reh>65</reh><wdKor>북서</wdKor><ws>5.2</ws></data>
</body></description></item></channel></rss>
